/*
 * Saves the supported public fields of an object into an XML properties file, with each field name
 * as key and toString() of its value as text. init() first loads existing entries into the shared
 * Properties, so keys that no field overwrites survive; without it, only entries put by this
 * instance are written. Each field write truncates the file and stores the whole Properties again,
 * so writeProperty() rewrites the file once per eligible field and the last write holds every
 * entry.
 */
package caltanor.tools.reader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class PropertyFileWriter<T> {

	private File file;
	private T o;
	private Properties props = new Properties();
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * println logs only when this is true; it starts false.
	 */
	private boolean print;

	public PropertyFileWriter(T t, File file) {
		o = t;
		this.file = file;
	}

	/**
	 * 初始化，预知配置文件数据。
	 */
	public void init() {
		// Any failure, such as a missing or empty file, is swallowed and leaves props as they
		// were.
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			props.loadFromXML(in);
		} catch (Exception e) {
		}
	}

	public void println(String msg) {
		if (print == true)
			PropertyReflect.log.info(msg);
	}

	public void writeProperty() {

		if (file.exists()) {
			println(sdf.format(new Date()) + ": 找到属性配置文件: "
					+ file.getAbsolutePath());
		} else {
			try {
				file.createNewFile();
				// Creation messages go to standard error with a timestamp from sdf; fields are
				// written whatever the outcome.
				System.err.println(sdf.format(new Date()) + ": 未找到属性配置文件: "
						+ file.getAbsolutePath());
				if (file.exists()) {
					System.err.println(sdf.format(new Date()) + ": 创建属性配置文件: "
							+ file.getAbsolutePath());
				} else {
					System.err.println(sdf.format(new Date()) + ": 创建属性配置文件: "
							+ file.getAbsolutePath() + "出错");
				}
			} catch (IOException e) {
				e.printStackTrace();
				System.err.println(sdf.format(new Date()) + ": 创建属性配置文件出错: "
						+ e);
			}
		}
		// Only fields declared on the object's own class are written.
		Field[] fs = o.getClass().getDeclaredFields();
		for (Field field : fs) {
			writeProperty(field);
		}
		println("配置文件" + file.getAbsolutePath() + "写入结束");
	}

	private void writeProperty(Field field) {
		// Same exact-PUBLIC modifier and type filter as the reader, so both handle the same
		// fields.
		if (field.getModifiers() != Modifier.PUBLIC) {
			return;
		}
		if (field.getGenericType() != String.class
				&& field.getGenericType() != Long.class
				&& field.getGenericType() != long.class
				&& field.getGenericType() != Double.class
				&& field.getGenericType() != double.class
				&& field.getGenericType() != Integer.class
				&& field.getGenericType() != int.class
				&& field.getGenericType() != Boolean.class
				&& field.getGenericType() != boolean.class
				&& field.getGenericType() != Date.class
				&& field.getGenericType() != Short.class
				&& field.getGenericType() != short.class
				&& field.getGenericType() != Float.class
				&& field.getGenericType() != float.class
				&& field.getGenericType() != Byte.class
				&& field.getGenericType() != byte.class) {
			return;
		}
		// Opening the stream truncates the file, so the full props must be stored on every call.
		try (OutputStream fos = new FileOutputStream(file)) {
			try {
				// A null value is not put, so any older entry for that key, such as one loaded by
				// init(), stays in the file.
				if (field.get(o) != null)
					props.put(field.getName(), field.get(o).toString());
			} catch (Exception e) {
				System.err.println("对象写入出错：" + "Field-->" + field.getName());
			}
			// Stores every key held so far, with an empty comment.
			props.storeToXML(fos, "");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeProperty(String fieldName) {
		Field field;
		try {
			// getField also resolves inherited public fields; the write still rewrites the whole
			// file with every entry in props.
			field = o.getClass().getField(fieldName);
			writeProperty(field);
		} catch (SecurityException e) {
			PropertyReflect.log.error("写入配置错误，类" + o.getClass().getName()
					+ "中该字段不允许访问!");
			PropertyReflect.log.error(null, e);
		} catch (NoSuchFieldException e) {
			PropertyReflect.log.error("写入配置错误，类" + o.getClass().getName() + "没有这个字段!");
			PropertyReflect.log.error(null, e);
		}
	}

}
