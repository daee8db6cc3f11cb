/*
 * Wraps classpath lookups relative to this class; main prints the URL of a sample JSP.
 */
package caltanor.tools.utils;

import java.io.InputStream;
import java.net.URL;

/**
 * 读取resource
 */
public class ResourceReader {
	public static void main(String[] args) {
		System.out.println(readResource("/caltanor_ui/jsp/index.jsp"));
	}
	public static URL readResource(String path){
		// A leading "/" resolves from the classpath root, otherwise from this package. The result
		// is null when not found.
		return ResourceReader.class.getResource(path);
	}
	public static InputStream readResourceAsStream(String path){
		return ResourceReader.class.getResourceAsStream(path);
	}
}
