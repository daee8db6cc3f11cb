/*
 * Static helpers for files: an extension, a readable size, an MD5 hex digest, a recursive filtered
 * listing and UTF-8 text reading. copyResourceFiles uses PathUtil's location and isEntryMatched to
 * unpack UI resources from the jar holding this code into the project root. Most methods print or
 * swallow failures and return null.
 */
package caltanor.tools.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;

import caltanor.tools.reader.PathUtil;

/** 
 * 读取文件的工具类 
 */ 
public class FileUtil {
	public static String getFileExtension(File f){
		// A null file or a directory yields null.
		if (f == null) {
			new NullPointerException("file is null");
			return null;
		}
		if (f.isDirectory()) {
			new Exception(f.getAbsolutePath() + " is directory");
			return null;
		}
		

		// Only the text after the last dot counts: "a.tar.gz" gives "gz", ".bashrc" gives
		// "bashrc", and a name with no dot gives "".
		if (f.getName().contains(".")) {
			return f.getName().substring(f.getName().lastIndexOf(".") + 1);
		}
		return "";
	}
	/**
	 * 获取文件大小的xKB,xMB,xGB等描述，保留2位小数
	 */
	public static String getFileLength(File f) {

		if (f == null) {
			new NullPointerException("file is null");
			return null;
		}

		if (!f.exists()) {
			new FileNotFoundException(f.getAbsolutePath());
			return null;
		}

		long flength = f.length();
		long KB = 1024;
		long MB = KB * 1024;
		long GB = MB * 1024;
		long _1KB = 1024;
		long _1MB = _1KB * 1024;
		long _1GB = _1MB * 1020;

		// _1GB is 1024*1024*1020, so the cutoff is 106,954,752 bytes. A 200 MB file (209,715,200
		// bytes) is shown in GB as about 0.195 before DoubleUtil.digits formats it.
		if(flength >= (_1GB/10) * 1) {
			return DoubleUtil.digits(((double) flength / GB), 2)
					+ "GB";
		}
		else if (flength > _1MB) {
			return DoubleUtil.digits(((double) flength / MB), 2)
					+ "MB";
		}
		else if (flength > KB) {
			return DoubleUtil.digits(((double) flength / KB), 2)
					+ "KB";
		}else {
			// Sizes up to and including 1024 bytes print as raw bytes, for example "1024B".
			return flength
					+ "B";
		}
	}

	/**
	 * md5算法
	 */
	public static String md5(File file) {
		// Directories and missing files give null.
		if (file.isFile() && file.exists()) {
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Closes the stream on a failed read or a failed algorithm lookup and returns
				// null.
				IOUtils.closeQuietly(in);
				return null;
			}
			// Signum 1 keeps the value positive. %032x pads with zeros to 32 hex digits because
			// BigInteger drops leading zero bytes.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			return String.format("%032x", bigInt);
		} else {
			return null;
		}

	}

	/**
	 * files列表
	 */
	public static List<File> readDirectory(File directory, final FileFilter fileFilter) {
		List<File> files = new ArrayList<File>();
		if(directory!=null && directory.exists() && directory.isDirectory()) {
	        // Every subdirectory passes so recursion can descend. fileFilter is applied only to
	        // regular files, so it must be non-null when any file is present.
	        File[] fs = directory.listFiles(new FileFilter() {
				
				@Override
				public boolean accept(File f) {
					if (f.isDirectory() || (f.isFile() && fileFilter.accept(f))) {
						return true;
					}
					return false;
				}
			});
	        for(File file : fs) {
	            if(file.isDirectory()){
	            		// Depth-first: the result holds matching files only, never directories. A
	            		// null, missing or non-directory argument yields an empty list.
	            		files.addAll(readDirectory(file, fileFilter));
	            }else{
	            		files.add(file);
	            }
	        }
		}
        return files;  
	}
	public static String readFile(File file) {
		InputStreamReader inputReader = null;
		BufferedReader bufferReader = null;
		try {
			// 获取 inputStream bufferReader 并进行读取操作
			InputStream inputStream = new FileInputStream(file);
			inputReader = new InputStreamReader(inputStream,"UTF-8");
			bufferReader = new BufferedReader(inputReader);
			String line = null;
			StringBuffer strBuffer = new StringBuffer();
			while ((line = bufferReader.readLine()) != null) {
				// Each line ending becomes "\n". trim then removes the final newline and any
				// whitespace at either end of the content.
				strBuffer.append(line + "\n");
			}
			return strBuffer.toString().trim();
		} catch (IOException e1) {
		} finally {
			try {
				// Closing the BufferedReader also closes the readers and stream it wraps.
				if (bufferReader != null) {
					bufferReader.close();
				}
				if (inputReader != null) {
					inputReader.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		// Reached only after an IOException.
		return null;
	}
	
	public static void copyResourceFiles() {
		String location = PathUtil.getLocation();
		// Runs only when the code location is a jar under WEB-INF/lib, that is, when it is
		// packaged as a library inside a web application.
		if(location.endsWith(".jar") && location.contains("WEB-INF/lib")) {
			try (JarFile file = new JarFile(PathUtil.getLocation())) {
				Enumeration<JarEntry> entries = file.entries();
				while(entries.hasMoreElements()) {
					JarEntry entry = entries.nextElement();
					if(isEntryMatched(entry)) {
						InputStream inputStream = file.getInputStream(entry);
						// The entry's path inside the jar is kept relative to the project root.
						File newFile = new File(PathUtil.getProjectRoot() + "/" + entry.getName());
						if(newFile.exists()) {
							newFile.delete();
						}
						if(!newFile.getParentFile().exists()) {
							newFile.getParentFile().mkdirs();
						}
						OutputStream outputStream = new FileOutputStream(newFile);
						// IOUtils.copy returns the number of bytes copied, which is printed next
						// to the path.
						int result = IOUtils.copy(inputStream, outputStream);
						outputStream.close();
						inputStream.close();
						System.out.println(newFile.getAbsolutePath() + "\t" + result);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private static boolean isEntryMatched(JarEntry entry) {
		// Directory entries are skipped because mkdirs creates parent folders as files are
		// written.
		if(!entry.isDirectory() 
				&& (entry.getName().startsWith("caltanor_ui/")
						|| entry.getName().startsWith("WEB-INF/tags/")
						|| entry.getName().startsWith("WEB-INF/tld/"))) {
			return true;
		}
		return false;
	}
}
