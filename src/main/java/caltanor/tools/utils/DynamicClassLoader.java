/*
 * A class loader that defines a class from the bytes of a class file on disk, using the given
 * parent for delegation.
 */
package caltanor.tools.utils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 从class文件动态加载类
 */
public class DynamicClassLoader extends ClassLoader {

	public DynamicClassLoader(ClassLoader parent) {
		super(parent);
	}

	/**
	 * 读取class文件并定义类
	 * @param path class文件路径
	 * @param className 类的全名
	 */
	public Class<?> loadClass(String path, String className) throws IOException {
		byte[] bytes = FileUtils.readFileToByteArray(new File(path));
		// defineClass throws a LinkageError if this loader already defined that name, so each
		// instance can define a given class only once.
		return defineClass(className, bytes, 0, bytes.length);
	}
}
