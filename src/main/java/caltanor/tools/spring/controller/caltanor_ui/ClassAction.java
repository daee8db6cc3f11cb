/*
 * Backs a class browser over the compiled-classes directory from PathUtil.getClassesPath().
 * fileList lists one directory level as tree nodes, uploadFile overwrites one .class file with
 * uploaded bytes, and nodes returns a full tree built by ReadClassThread. Dotted names (packages
 * or classes) become paths through getRealPath, which turns dots into slashes under the classes
 * directory. Node ids are dotted names relative to that directory, and the page sends them back as
 * the path parameter.
 */
package caltanor.tools.spring.controller.caltanor_ui;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

import caltanor.tools.beans.MapDataResult;
import caltanor.tools.reader.PathUtil;
import caltanor.tools.spring.bean.ZTreeNode;
import caltanor.tools.utils.DynamicClassLoader;

@Controller
@RequestMapping("caltanor_ui/class")
public class ClassAction {
	
	/**
	 * The upload is written only when its original file name ends with entityClass + ".class"; for
	 * example, entityClass "User" accepts "User.class". Otherwise only the failure message is set
	 * and success stays unset.
	 */
	@RequestMapping("uploadFile")
	@ResponseBody
	public MapDataResult uploadFile(String entityClass, String entityClassPath, @RequestParam(value = "classFile", required = true) MultipartFile classFile, MapDataResult result, HttpServletRequest request) throws FileUploadException, IOException {
		
		// 判断上传的文件名是否正确
		if (this.isFileNameMatch(entityClass, classFile.getOriginalFilename())) {
			// With isClass true, entityClassPath "a.b.User" resolves to <classes>/a/b/User.class.
			String realPath = this.getRealPath(entityClassPath, true);
			File file = new File(realPath);
			// Commons IO creates missing parent directories and replaces any existing file with
			// the uploaded bytes.
			FileUtils.writeByteArrayToFile(file, classFile.getBytes());
			result.setSuccess(true);
			result.setMsg("替换class文件成功");
		} else {
			result.setMsg("文件名称不正确");
		}
		return result;
	}
	
	/**
	 * 判断上传的文件名是否正确
	 * @param entityClass
	 * @param originalFilename
	 * @return
	 */
	private boolean isFileNameMatch(String entityClass, String originalFilename) {
		// TODO 判断包名
		return originalFilename.endsWith(entityClass + ".class");
	}

	@RequestMapping("fileList")
	public ModelAndView fileList(String path, ModelAndView view) {
		
		// A null path lists the classes root itself.
		String realPath = this.getRealPath(path, false);
		List<ZTreeNode> nodes = this.getTreeNodes(realPath);
		
		view.addObject("path", path);
		if (path != null) {
			// The example path "a.b.c" becomes "a/b/c", so parentId is "a/b". A path without a
			// dot, such as a top-level package, gets no parentId.
			String relativePath = path.replaceAll("\\.", "/");
			if (path != null && path.contains(".")) {
				view.addObject("parentId", relativePath.substring(0, relativePath.lastIndexOf("/")));
			}
		}
		view.addObject("nodes", nodes);
		
		view.setViewName("abs:class/file_list");
		return view;
	}
	
	/**
	 * Maps a dotted name to a file path under the classes directory and appends ".class" only for
	 * class files. A null path returns the root unchanged.
	 */
	private String getRealPath(String path, boolean isClass) {
		if (path == null) {
			return PathUtil.getClassesPath();
		} else {
			StringBuilder sb = new StringBuilder(PathUtil.getClassesPath());
			sb.append("/" + path.replaceAll("\\.", "/"));
			if (isClass) {
				sb.append(".class");
			}
			return sb.toString();
		}
	}

	private List<ZTreeNode> getTreeNodes(String realPath) {
		File root = new File(realPath);
		// The filter keeps directories and .class files. listFiles returns null when realPath is
		// not a readable directory.
		File[] files = root.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				if (!f.isDirectory() && !f.getName().endsWith(".class")) {
					return false;
				} else {
					return true;
				}
			}
		});
		List<ZTreeNode> result = new ArrayList<>();
		// 目录不存在
		if (files == null) {
			return result;
		}
		Class clazz;
		for (File file : files) {
			ZTreeNode node = new ZTreeNode();
			if (file.isDirectory()) {
				// Strips the classes-directory prefix after normalising backslashes, so
				// <classes>/a/b gives the package id "a.b". The prefix only matches if
				// getClassesPath uses forward slashes.
				String packPath = file.getAbsolutePath().replace("\\", "/").replace(PathUtil.getClassesPath() + "/", "").replace("/", ".");
				node.setIsParent(true);
				node.setId(packPath);
				node.setName(file.getName());
			} else {
				// <classes>/a/b/User.class gives "a.b.User". replace removes every ".class"
				// occurrence, not only the suffix.
				String className = file.getAbsolutePath().replace("\\", "/").replace(PathUtil.getClassesPath() + "/", "").replace("/", ".").replace(".class", "");
				// Classes that ReadClassThread.filterClass rejects produce no node at all.
				if (ReadClassThread.filterClass(className)) {
					continue;
				} else {
					try {
						// A new DynamicClassLoader is built for each file and loads from that
						// file's absolute path. Any exception is printed, and the node is still
						// added without an id.
						clazz = new DynamicClassLoader(DynamicClassLoader.class.getClassLoader()).loadClass(file.getAbsolutePath(), className);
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
					node.setName(file.getName().replace(".class", ""));
					node.setIsParent(false);
					// Regular classes, and files whose load failed, get the default class icon.
					if (node.getIconSkin() == null) {
						node.setIconSkin("icon_class");
					}
				}				
			}
			result.add(node);
		}
		// ReadClassThread.sort orders the list before it is returned.
		ReadClassThread.sort(result);
		return result;
	}

	@RequestMapping("list")
	public String list() {
		return "abs:class/list";
	}

	/**
	 * Runs ReadClassThread and blocks on join until it finishes, then returns its root node. If
	 * the join is interrupted, the trace is printed and getRoot is still called. Before starting,
	 * it replaces the JVM-wide default uncaught-exception handler for every thread, not just this
	 * one.
	 */
	@RequestMapping("nodes")
	@ResponseBody
	public ZTreeNode getNodes(String id) {
		
		// 忽略线程中未捕获的异常
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			
			// The handler body is empty, so uncaught throwables from any thread are dropped
			// without output.
			@Override
			public void uncaughtException(Thread t, Throwable e) {
			}
		});
		
		ReadClassThread thread = new ReadClassThread();
		thread.start();

		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return thread.getRoot();
	}
	
	public static void main(String[] args) throws ClassNotFoundException {
		// Passing false looks the class up through the system class loader without running its
		// static initialiser.
		System.out.println(Class.forName("caltanor.tools.utils.BigIntegerUtil", false, ClassLoader.getSystemClassLoader()));
	}
}
