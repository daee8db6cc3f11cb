/*
 * Builds a sorted tree of ZTreeNode objects for the compiled classes under
 * PathUtil.getClassesPath(), and runs as its own thread. run() creates a root node. getZTree()
 * then walks the directory tree, with setNodeInfo and addChildren calling each other, and loads
 * each .class file through DynamicClassLoader to choose its icon. comboPackage merges
 * single-package chains at the top level. A static set of class names, filled from
 * config/filter_classes.data, lists the classes to skip; when run() dies with an uncaught
 * throwable, the handler adds the last class attempted to that set and to the file. Callers read
 * the result through getRoot() after the thread has finished.
 */
package caltanor.tools.spring.controller.caltanor_ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import caltanor.tools.reader.PathUtil;
import caltanor.tools.spring.bean.ZTreeNode;
import caltanor.tools.utils.DynamicClassLoader;
import caltanor.tools.utils.UUIDUtil;

/**
 * 获取项目下所有类，生成树形结构
 *
 *
 */
public class ReadClassThread extends Thread {
    /**
     * Holds one filtered class name per line; the constructor reads it and writeFilterClassToFile
     * appends to it.
     */
    static File file = new File(PathUtil.getProjectRoot() + "/config/filter_classes.data");
    static final String ICON_CLASS = "icon_class";
    static final String ICON_DIR = "icon_dir";
    static final String ICON_PACKAGE = "icon_package";
    /**
     * Dotted name of the class that setNodeInfo is handling. The uncaught-exception handler reads
     * it to know which class to filter, so it must be set before the class is loaded.
     */
    private String currentClassName;
    /**
     * Static, so the set is shared by every instance and outlives each thread; entries are fully
     * qualified class names, matched exactly.
     */
    private static Set<String> filterClasses = new HashSet<>();
    /**
     * Stays null until run() assigns it.
     */
    private ZTreeNode root;

    public ReadClassThread() {
        setName("read class thread : " + UUIDUtil.getUUID(false));
        // The file is read only while the shared set is empty, so normally only the first instance
        // reads it; names the handler adds later are already in memory.
        if (file.exists() && file.length() > 0 && filterClasses.isEmpty()) {
            readFile();
        }
        // Installed in the constructor, before start(), so a throwable escaping run() reaches this
        // handler instead of the default one.
        setUncaughtExceptionHandler(new GetClassUncaughtExceptionHandler());
    }

    /**
     * Adds each non-empty line as one class name, and duplicates collapse in the set. The reader
     * uses the platform default charset. A failure stops the reading but keeps the lines already
     * added.
     */
    private void readFile() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    filterClasses.add(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters: root is assigned before its children are set, so getRoot() read mid-run may
     * return a root without children.
     */
    public void run() {
        System.out.println(this.getName());
        this.root = this.createRootNode();
        root.setChildren(comboPackage(getZTree()));
        root.setOpen(true);
    }

    /**
     * Keeps subdirectories and files ending in .class. listFiles returns them in no fixed order,
     * which is why every list is sorted afterwards.
     */
    private File[] listFile(File root) {
        return root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.isFile() && f.getName().endsWith(".class")) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Top level of the tree: one node per entry of the classes directory, minus the nulls that
     * setNodeInfo returns for filtered entries, then sorted with directories first.
     */
    public List<ZTreeNode> getZTree() {
        File root = new File(PathUtil.getClassesPath());
        File[] files = listFile(root);
        List<ZTreeNode> zTree = new ArrayList<ZTreeNode>();
        for (File f : files) {
            ZTreeNode node = new ZTreeNode();
            node = setNodeInfo(f, node);
            if (node != null) {
                zTree.add(node);
            }
        }
        this.sort(zTree);
        return zTree;
    }

    /**
     * Fills node from f and returns it, or returns null when the entry is filtered out.
     * Directories recurse through addChildren, and a directory that ends up with no children
     * becomes a leaf with isParent false.
     */
    private ZTreeNode setNodeInfo(File f, ZTreeNode node) {
        if (f.isDirectory()) {
            // Turns the absolute path into a dotted package name: with classes path /app/classes,
            // /app/classes/com/a becomes com.a. The prefix is stripped only if it matches the
            // normalised path text exactly.
            String packPath = f.getAbsolutePath().replace("\\", "/").replace(PathUtil.getClassesPath() + "/", "").replace("/",
                    ".");
             if(filterPackage(packPath)){
             return null;
             }
            node.setId(packPath);
            node.setName(f.getName());
            node.setIsParent(true);
            addChildren(f, node);
            node.setIconSkin(ICON_PACKAGE);
            if(node.getChildren()==null||node.getChildren().isEmpty()){
                node.setChildren(null);
                node.setIsParent(false);
            }else{
                sort(node.getChildren());
            }
        } else if (f.getName().endsWith(".class")) {
            // Same conversion for a class file, also dropping .class, so
            // /app/classes/com/a/B.class becomes com.a.B. The field is set before loading so the
            // handler can name the class if loading kills the thread.
            currentClassName = f.getAbsolutePath().replace("\\", "/").replace(PathUtil.getClassesPath() + "/", "").replace("/",
                    ".").replace(".class", "");
            if (filterClass(currentClassName)) {
                return null;
            }
            try {
                // Uses a fresh loader for each class, parented to the loader of
                // DynamicClassLoader. Exceptions are caught and printed below; throwables that are
                // not Exceptions, such as Errors, leave run() and reach the handler.
                Class clazz = new DynamicClassLoader(DynamicClassLoader.class.getClassLoader()).loadClass(f.getAbsolutePath(),
                        currentClassName);
                if (clazz != null) {
                    if (clazz.isInterface()) {
                        node.setIconSkin("icon_interface");
                    } else if (clazz.isEnum()) {
                        node.setIconSkin("icon_enum");
                    } else if (clazz.isAnnotation()) {
                        node.setIconSkin("icon_annotation");
                    }
                }
                node.setId(clazz.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The name and leaf flag are set even when loading failed, so the class still appears
            // in the tree.
            node.setName(f.getName().replace(".class", ""));
            node.setIsParent(false);
            // Falls back to the plain class icon when no kind-specific skin was chosen above.
            if (node.getIconSkin() == null) {
                node.setIconSkin("icon_class");
            }
        }
        return node;
    }

    /**
     * Exact match against the shared set; package prefixes are not matched.
     */
    static boolean filterClass(String className) {
        if(filterClasses.contains(className)){
            return true;
        }
        return false;
    }

    /**
     * Returns false, so no directory is excluded.
     */
    private boolean filterPackage(String packPath) {
        return false;
    }

    /**
     * Recursion step: each child entry goes through setNodeInfo, which calls back here for
     * subdirectories, so the depth follows the directory tree.
     */
    private void addChildren(File file, ZTreeNode zTreeNode) {
        File[] files = listFile(file);
        for (File f : files) {
            ZTreeNode node = new ZTreeNode();
            node = setNodeInfo(f, node);
            if (node != null) {
                zTreeNode.addChild(node);
            }
        }
        if (zTreeNode.getChildren() != null && zTreeNode.getChildren().size() > 0) {
            sort(zTreeNode.getChildren());
        }
    }

    /**
     * Parents come before leaves, and each group is ordered by String.compareTo on the name, which
     * is case-sensitive, so "Zed" sorts before "abc". Example: a leaf "A" and a parent "b" sort as
     * "b", "A".
     */
    static void sort(List<ZTreeNode> nodes) {
        Collections.sort(nodes, new Comparator<ZTreeNode>() {
            public int compare(ZTreeNode o1, ZTreeNode o2) {
                if ((o1.getIsParent() && o2.getIsParent()) || (!o1.getIsParent() && !o2.getIsParent())) {
                    return o1.getName().compareTo(o2.getName());
                } else if (o1.getIsParent()) {
                    return -1;
                }
                return +1;
            }

        });
    }

    /**
     * Only top-level nodes are merged. While a node has exactly one child and that child is a
     * parent, the node takes the child's name as a suffix, along with its id and children; com >
     * caltanor > tools becomes one node "com.caltanor.tools" with the id of tools. The loop stops
     * at a class child or at several children.
     */
    private List<ZTreeNode> comboPackage(List<ZTreeNode> zTree) {
        for (ZTreeNode node : zTree) {
            while (node.getChildren() != null && node.getChildren().size() == 1
                    && node.getChildren().get(0).getIsParent()) {
                ZTreeNode onlyChild = node.getChildren().get(0);
                node.setName(node.getName() + "." + onlyChild.getName());
                node.setId(onlyChild.getId());
                node.setTitle(onlyChild.getTitle());
                node.setIconSkin(onlyChild.getIconSkin());
                node.setOpen(onlyChild.getOpen());
                node.setInfo(onlyChild.getInfo());
                node.setChildren(onlyChild.getChildren());
            }
        }
        return zTree;
    }

    /**
     * The empty id marks the root; run() later attaches the top-level nodes and opens it.
     */
    private ZTreeNode createRootNode() {
        ZTreeNode node = new ZTreeNode();
        node.setIsParent(true);
        node.setId("");
        node.setName("classes");
        node.setIconSkin("classes");
        return node;
    }

    /**
     * An inner class rather than a static one, so it reads this thread's currentClassName and
     * records that class both in memory and on disk.
     */
    public class GetClassUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            filterClasses.add(currentClassName);
            System.out.println(filterClasses.size());
            writeFilterClassToFile(currentClassName);
        }
    }

    /**
     * Creates the parent directories and the file if needed, then appends. A newline is written
     * only before entries after the first, so the file has no trailing newline and readFile sees
     * one name per line.
     */
    private void writeFilterClassToFile(String filterClassName) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            if (file.length() > 0) {
                out.newLine();
            }
            out.write(filterClassName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first run of letters, digits, _, . or $ that follows "class" and whitespace, or
     * null if there is none. For "class org.dom4j.io.PruningDispatchHandler cannot access its
     * superclass ..." it returns org.dom4j.io.PruningDispatchHandler. Because * allows zero
     * characters, "class (" yields an empty string.
     */
    public static String resolveClassNameFromExceptionMsg(String msg) {
        String pattern = "class\\s[a-zA-Z0-9_.$]*";
        Matcher matcher = Pattern.compile(pattern).matcher(msg);
        if (matcher.find()) {
            return matcher.group().replaceFirst("class", "").trim();
        } else {
            return null;
        }

    }

    public ZTreeNode getRoot() {
        return root;
    }

    private static String previousExceptionMsg;

    public static void main(String[] args) {
        String s="class org.dom4j.io.PruningDispatchHandler cannot access its superclass org.dom4j.io.DispatchHandler";

    }

}
