/*
 * Provides in-browser editing of project files under PathUtil.getProjectRoot(). file_list and
 * nodes list one directory as ZTree nodes, content reads a file, and save writes it and compiles
 * .less sources into CSS. Each request id is appended to the project root and checked with
 * isInFolder before any read or write. Node ids are root-relative paths with forward slashes, so
 * the tree passes them back unchanged as id. fileEditor supplies the top-level directory names to
 * show and the editable extensions.
 */
package caltanor.tools.spring.controller.caltanor_ui;

import com.asual.lesscss.LessEngine;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

import caltanor.tools.beans.MapDataResult;
import caltanor.tools.beans.MyDate;
import caltanor.tools.reader.PathUtil;
import caltanor.tools.spring.FileEditor;
import caltanor.tools.spring.bean.ZTreeNode;
import caltanor.tools.utils.FileUtil;

/**
 * 代码编辑控制类
 *
 */
@Controller
@RequestMapping("caltanor_ui/resource")
public class JspEditorAction {

	@Autowired
	private HttpServletRequest request;
	/**
	 * getDirs limits which directories appear at the root level, and getTypes lists the editable
	 * file extensions.
	 */
	@Autowired
	private FileEditor fileEditor;

	/**
	 * 文件管理，展示文件树形结构以及编辑区域
	 * @param view
	 * @return
	 */
	@RequestMapping("file_manage")
	public ModelAndView list(ModelAndView view) {
		view.setViewName("abs:jsp_edit/list");
		return view;
	}

	/**
	 * 获取文件内容
	 * @param id 文件路径，相对于项目目录的路径
	 * @param result
	 * @return
	 */
	@RequestMapping("content")
	@ResponseBody
	public MapDataResult getContent(String id, MapDataResult result) {
		// id is appended without a separator, so it needs a leading slash, for example
		// "/WEB-INF/a.jsp".
		File file = new File(PathUtil.getProjectRoot() + id);
		// allowSelf is false, so the project root directory itself cannot be read as a file.
		if (!isInFolder(file, PathUtil.getProjectRoot(), false)) {
			result.setMsg("文件不在项目目录内");
			return result;
		}
		String content = FileUtil.readFile(file);
		result.put("content", content);
		return result;
	}

	/**
	 * 获取zTree文件选择树目录
	 * @param id 当前选择的节点ID，即文件或目录的路径
	 * @param view
	 * @return 返回文件树目录zTree
	 */
	@RequestMapping("file_list")
	public ModelAndView getFileList(String id, ModelAndView view) {
		// 读取文件目录
		List<ZTreeNode> nodes = getTreeNodes(id, true);

		view.addObject("id", id);
		if (id != null && id.length() > 0) {
			// For "/WEB-INF/views", parentId is "/WEB-INF"; for "/WEB-INF" it is the empty string.
			view.addObject("parentId", id.substring(0, id.lastIndexOf("/")));
		}
		view.addObject("nodes", nodes);

		// 构造数据返回
		view.setViewName("abs:jsp_edit/file_list");
		return view;
	}
	
	/**
	 * 需要结构化数据的情况下，需要该接口，ZTree根据这个接口加载树目录
	 * @param id 文件路径，相对于项目目录的路径
	 * @return
	 */
	@RequestMapping("nodes")
	@ResponseBody
	public List getNodes(String id) {
		// 读取文件目录
		return getTreeNodes(id, false);
	}

	/**
	 * 根据文件目录路径读取目录下所有的文件
	 * @param id
	 * @param addInfo 添加更丰富的信息
	 * @return
	 */
	private List<ZTreeNode> getTreeNodes(String id, boolean addInfo) {
		List<ZTreeNode> result = new ArrayList<>();
		File root = null;
		if (id == null) {
			root = new File(PathUtil.getProjectRoot());
		} else {
			root = new File(PathUtil.getProjectRoot() + id);
		}
		// allowSelf is true here because listing the root itself must be allowed.
		if (!isInFolder(root, PathUtil.getProjectRoot(), true)) {
			return result;
		}

		// 仅仅列出所有文件夹，所有文件
		File[] files = root.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// 保留文件夹和允许编辑类型的文件
				if (f.isDirectory()) {
					// 当id为null的情况下，仅展示预定义的几个文件夹
					if (id == null && !fileEditor.getDirs().contains(f.getName())) {
						// Only at the root level (null id) are directories filtered, and only to
						// the names from fileEditor.getDirs().
						return false;
					} else {
						return true;
					}
				} else if (f.isFile() && f.getName().contains(".")) {
					// The suffix is taken after the last dot, so "app.min.js" gives "js", and it
					// must match getTypes exactly. Files without a dot are dropped.
					String suffix = f.getName().substring(f.getName().lastIndexOf(".") + 1);
					if (fileEditor.getTypes().contains(suffix)) {
						return true;
					}
				}
				return false;
			}
		});
		// 不是目录或目录不存在
		if (files == null) {
			// listFiles returns null when root is not a directory or cannot be read.
			return result;
		}

		// 对文件目录进行排序，先列出所有文件夹，再列出所有文件
		List<File> fileList = new ArrayList<>();
		for (File file : files) {
			fileList.add(file);
		}
		// Directories sort before files. Within each group the comparator returns 0, and
		// Collections.sort is stable, so listFiles order is kept.
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				if (o1.isDirectory() && o2.isFile()) {
					return -1;
				}
				if (o1.isFile() && o2.isDirectory()) {
					return 1;
				}
				return 0;
			}
		});
		for (File file : fileList) {
			ZTreeNode zTreeNode = new ZTreeNode();
			zTreeNode.setName(file.getName());
			// Removing the root prefix leaves a slash-led relative id. This only matches if
			// getProjectRoot is written with forward slashes.
			zTreeNode.setId(file.getAbsolutePath().replace("\\", "/").replace(PathUtil.getProjectRoot(), ""));
			zTreeNode.setIsParent(file.isDirectory());
			if (addInfo) {
				// Size and modification time are added only for the file_list page view.
				zTreeNode.addInfo("length", file.length());
				zTreeNode.addInfo("lastModified", new MyDate(file.lastModified()));
			}
			// 设置不同的节点类型，显示不同的图标
			if (file.isFile() && file.getName().contains(".")) {
				String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
				zTreeNode.addInfo("ext", ext);
				// Extensions not listed below still get "ext" info but no iconSkin.
				switch (ext) {
					case "json":
						zTreeNode.setIconSkin("icon_json");
						break;
					case "js":
						zTreeNode.setIconSkin("icon_js");
						break;
					case "jsp":
						zTreeNode.setIconSkin("icon_jsp");
						break;
					case "xml":
						zTreeNode.setIconSkin("icon_xml");
						break;
					case "properties":
						zTreeNode.setIconSkin("icon_properties");
						break;
					case "css":
						zTreeNode.setIconSkin("icon_css");
						break;
					case "less":
						zTreeNode.setIconSkin("icon_less");
						break;
					case "html":
						zTreeNode.setIconSkin("icon_html");
						break;
				}
			}
			result.add(zTreeNode);
		}

		return result;
	}

	/**
	 * 保存文件
	 * @param id 文件路径，相对于项目目录的路径
	 * @param value 要保存的文件内容
	 * @param result
	 * @return
	 */
	@RequestMapping("save")
	@ResponseBody
	public MapDataResult save(String id, String value, MapDataResult result) {
		File file = new File(PathUtil.getProjectRoot() + id);
		if (!isInFolder(file, PathUtil.getProjectRoot(), false)) {
			result.setMsg("文件不在项目目录内");
		} else if (file.exists()) {
			try {
				FileUtils.write(file, value, "UTF-8");
				result.setSuccess(true);
				LessEngine engine = new LessEngine();
				result.setMsg("保存文件成功");
				if (id.endsWith(".less")) {
					String cssId = null;
					// A file in a "less" folder maps to the "css" folder: "/static/less/a.less"
					// becomes "/static/css/a.css", because replaceFirst changes the first "less"
					// in the path. A file already in a "css" folder compiles beside itself. Other
					// folders are saved without compiling.
					if (file.getParentFile().getName().equals("less")) {
						cssId = id.substring(0, id.lastIndexOf(".")).replaceFirst("less", "css") + ".css";
					} else if (file.getParentFile().getName().equals("css")) {
						cssId = id.substring(0, id.lastIndexOf(".")) + ".css";
					}
					if (cssId != null) {
						File cssFile = new File(PathUtil.getProjectRoot() + cssId);
						// The saved text is compiled, not the file on disk. A compile error is
						// caught below after the .less file has already been written.
						String cssStr = engine.compile(value);
						FileUtils.write(cssFile, cssStr, "UTF-8");
						result.setMsg("LESS文件保存并编译成功");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.setE(e);
				result.setMsg("保存文件失败：" + e.getMessage());
			}
		} else {
			result.setMsg("文件不存在或已被删除");
		}
		return result;
	}

	/**
	 * 判断文件是否在目录之内（比较规范路径），allowSelf为true时目录本身也算在内
	 * @param file
	 * @param folder
	 * @param allowSelf
	 * @return
	 */
	static boolean isInFolder(File file, String folder, boolean allowSelf) {
		try {
			String path = file.getCanonicalPath();
			String root = new File(folder).getCanonicalPath();
			// Canonical paths resolve ".." and links. Appending File.separator stops "/proj2" from
			// counting as inside "/proj". An IOException counts as outside.
			return path.startsWith(root + File.separator) || allowSelf && path.equals(root);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 获取资源的完整路径
	 * @param resource
	 * @return
	 */
	public static String getResourcePath(String resource) {
		// getResource("") gives the URL of this class's package. Inside a jar it looks like
		// "jar:file:/x/app.jar!/pkg/", and cutting at the last "!" leaves "jar:file:/x/app.jar!".
		String basePath = JspEditorAction.class.getResource("").toString();
		if (basePath.startsWith("jar:")) {
			// 在jar包中运行，取jar包路径
			basePath = basePath.substring(0, basePath.lastIndexOf("!")) + "!";
		} else {
			// 项目根目录
			basePath = PathUtil.getProjectRoot();
		}
		// "a.css" and "/a.css" both yield base + "/a.css".
		if (resource.startsWith("/")) {
			basePath += resource;
		} else {
			basePath += "/" + resource;
		}
		return basePath;
	}
}
