/*
 * Derives filesystem locations of the running code (resource root, classes folder, project root,
 * WEB-INF and web root) from where this class was loaded, the working directory or the code
 * source. getClassesPath builds on getResourceRoot, and getProjectRoot, getWebInfPath and
 * getWebRoot build on getClassesPath, each cutting the path at markers such as WEB-INF, bin, lib
 * or a jar name. Most methods then normalise alike: drop a leading slash, URL-decode as UTF-8,
 * drop a file: prefix, and put the leading slash back where the path or platform needs it.
 */
package caltanor.tools.reader;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PathUtil {

	/**
	 * 取得文件系统跟目录 linux返回 /
	 */
	public static String getFileRoot() {
		// On Windows the absolute path of "/" resolves to the root of the current drive.
		return new File("/").getAbsolutePath();
	}

	/**
	 * 读配置文件搜索的根目录
	 */
	public static String getResourceRoot() {
		// 如果PathUtil在JAR中
		if (PathUtil.class.getResource("/") == null) {
			// Given jar:file:/opt/app/lib/app.jar!/pkg/, the cut at "!" and prefix removal give
			// /opt/app/lib/app.jar, the next cut gives /opt/app/lib, and its parent /opt/app is
			// returned.
			String path = PathUtil.class.getResource("").getPath();
			if (path.contains(".jar!")) {
				path = path.substring(0, path.indexOf("!")).replace(
						"jar:file:", "");
				path = path.substring(0, path.lastIndexOf("/"));
				File file = new File(path);
				return file.getParentFile().getAbsolutePath();
			}
		}
		return PathUtil.class.getResource("/").getPath();
	}

	/**
	 * 用户目录
	 */
	public static String getUserDir() {
		return System.getProperty("user.dir");
	}

	public static String getClassesPath() {
		String path = null;
		path = getResourceRoot();
		
		// Example: /srv/app/WEB-INF/classes/ keeps the part before WEB-INF and re-appends
		// /WEB-INF/classes; a path with /bin is cut back to its bin folder.
		if (path.contains("WEB-INF")) {
			path = path.substring(0, path.lastIndexOf("WEB-INF") - 1)
					+ "/WEB-INF/classes";
		} else if (path.toLowerCase().contains("/bin")
				|| path.toLowerCase().contains("/bin")) {
			path = path.substring(0, path.lastIndexOf("bin") - 1) + "/bin";
		}
		// The slash is re-added below only when no colon is present, so /C:/app becomes C:/app
		// while /srv/app stays /srv/app.
		if (path.startsWith("/"))
			path = path.replaceFirst("/", "");
		try {
			// Decoding turns escapes such as %20 back into spaces.
			path = URLDecoder.decode(path, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (path.startsWith("file:"))
			path = path.replaceFirst("file:", "");
		if (!path.contains(":") && !path.startsWith("/"))
			path = "/" + path;
		// A trailing slash, as from a target/classes/ root, is trimmed.
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	public static String getProjectRoot() {
		String path = getClassesPath();
		// A classes folder outside WEB-INF, such as a build output directory, makes the working
		// directory the project root, with backslashes turned into slashes.
		if (path.contains("classes") && !path.contains("WEB-INF")) {
			return System.getProperty("user.dir").replaceAll("\\\\", "/");
		} else if (path.indexOf("WEB-INF") > 0) {
			// Example: /srv/app/WEB-INF/classes gives /srv/app; the later branches cut before bin
			// or /lib/, or drop a trailing jar name.
			path = path.substring(0, path.lastIndexOf("WEB-INF") - 1);
		} else if (path.lastIndexOf("/bin") > 0
				|| path.lastIndexOf("/bin") > 0) {
			path = path.substring(0, path.lastIndexOf("bin") - 1);
		} else if (path.lastIndexOf("/lib/") > 0) {
			path = path.substring(0, path.lastIndexOf("/lib/"));
		} else if (path.endsWith(".jar")) {
			path = path.substring(0, path.lastIndexOf("/"));
		}
		if (path.startsWith("/"))
			path = path.replaceFirst("/", "");
		try {
			path = URLDecoder.decode(path, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (path.startsWith("file:"))
			path = path.replaceFirst("file:", "");
		// Unlike getClassesPath, the slash comes back by platform separator, so on Unix srv/app
		// becomes /srv/app.
		if (File.separatorChar == '/')
			path = "/" + path;
		return path;
	}

	public static String getWebInfPath() {
		String path = getClassesPath();
		if (path.indexOf("WEB-INF") > 0) {
			// Adding 7, the length of WEB-INF, keeps the marker: /srv/app/WEB-INF/classes gives
			// /srv/app/WEB-INF.
			path = path.substring(0, path.indexOf("WEB-INF") + 7);
		} else {
			// Without WEB-INF in the classes path, the folder is assumed to sit under the project
			// root; it need not exist.
			path = getProjectRoot() + "/WEB-INF";
		}
		if (path.startsWith("/"))
			path = path.replaceFirst("/", "");
		try {
			path = URLDecoder.decode(path, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (path.startsWith("file:"))
			path = path.replaceFirst("file:", "");
		if (File.separatorChar == '/')
			path = "/" + path;
		return path;
	}

	public static String getLocation() {
		String path = PathUtil.class.getProtectionDomain().getCodeSource()
				.getLocation().getFile();
		if (path.startsWith("file:"))
			path = path.replaceFirst("file:", "");
		// 如果是JAR包，去掉包名
		if (path.contains("!")) {
			// Everything from "!" on, the part inside the archive, is dropped.
			return path.substring(0, path.indexOf("!"));
		}
		return path;
	}

	public static String getWebRoot() {
		File root = new File(getProjectRoot());
		File[] dirs = root.listFiles(new FileFilter() {

			@Override
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}
				return false;
			}
		});
		// 根目录不存在或不可读
		if (dirs == null)
			return null;

		// The first matching directory wins, in the unspecified order of listFiles: either the
		// root holds WEB-INF/web.xml and the root is returned, or a subdirectory does and it is
		// returned.
		for (File dir : dirs) {
			if (dir.getName().equals("WEB-INF")
					&& new File(dir.getAbsolutePath() + "/web.xml").exists()) {
				return root.getAbsolutePath().replace("\\", "/");
			}
			if (new File(dir.getAbsolutePath() + "/WEB-INF/web.xml").exists()) {
				return dir.getAbsolutePath().replace("\\", "/");

			}
		}
		return null;
	}

}
