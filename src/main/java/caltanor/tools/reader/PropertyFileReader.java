/*
 * Fills the public fields of a given object from an XML properties file, matching each property
 * key to a field name. The constructor creates missing parent directories, and readProperty()
 * loads the whole file into the shared Properties, then converts each supported field's string by
 * the field's type. readProperty(String) converts one named field from whatever the Properties
 * already hold, so it reflects the file only after readProperty() has loaded it. A missing file is
 * created empty and null is returned in place of the object.
 */
package caltanor.tools.reader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 读取XML属性配置文件，写入对象的public字段
 */
public class PropertyFileReader<T> {

	private int typeValue = 0;

	private File file;
	private T o;
	private Properties props = new Properties();
	/**
	 * Date fields must use exactly this pattern, or parsing throws and the field keeps its old
	 * value.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
	"yyyy-MM-dd HH:mm:ss");

	public PropertyFileReader(T o, File file) {
		this.file = file;
		// The file must have a parent directory; creating it lets a later createNewFile succeed.
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		this.o = o;
	}

	
	public T readProperty() {
		if (file.exists()) {
			PropertyReflect.log
					.info("找到属性配置文件: " + file.getAbsolutePath());
			try (InputStream in = new BufferedInputStream(new FileInputStream(
						file))) {
				// A parse or I/O failure is only logged; fields are still processed against
				// whatever keys were loaded, possibly none.
				props.loadFromXML(in);
			} catch (Exception e) {
				PropertyReflect.log.error(null, e);
			}
			// Only fields declared on the object's own class are scanned, not inherited ones.
			Field[] fs = o.getClass().getDeclaredFields();
			for (Field field : fs) {
				readProperty(field);
			}
			PropertyReflect.log.info("配置文件" + file.getName() + "读取结束");
			return o;
		}

		try {
			// Creation is attempted once and its outcome only logged; the object's fields stay
			// untouched.
			file.createNewFile();
			PropertyReflect.log.error("未找到属性配置文件: "
					+ file.getAbsolutePath());
			if (file.exists()) {
				PropertyReflect.log.error("创建属性配置文件: "
						+ file.getAbsolutePath());
			} else {
				PropertyReflect.log.error("创建属性配置文件: "
						+ file.getAbsolutePath() + "出错");
			}
		} catch (IOException e) {
			PropertyReflect.log.error("创建属性配置文件出错: " + e);
			PropertyReflect.log.error(null, e);
		}
		return null;
	}



	private void readProperty(Field field) {
		// Modifiers must equal PUBLIC exactly, so public static, public final or non-public fields
		// are skipped.
		if (field.getModifiers() != Modifier.PUBLIC) {
			return;
		}
		// Supported are String, Date, and the boxed and primitive long, double, int, boolean,
		// short, float and byte; any other type is silently ignored.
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
		try {
		// Values are not trimmed. Example: key port with value 80 sets an int port to 80. A
		// missing key sets a String field to null and a Boolean to false, while numeric or Date
		// parsing throws, is caught below, and leaves the field as it was.
		if (field.getGenericType() == String.class) {
				field.set(o, props.getProperty(field.getName()));
			} else if (field.getGenericType() == Long.class || field.getGenericType() == long.class) {
				field.set(o, Long.valueOf(props.getProperty(field
						.getName())));
			} else if (field.getGenericType() == Integer.class || field.getGenericType() == int.class) {
				field.set(o, Integer.valueOf(props.getProperty(field
						.getName())));
			} else if (field.getGenericType() == Double.class || field.getGenericType() == double.class) {
				field.set(o, Double.valueOf(props.getProperty(field
						.getName())));
			} else if (field.getGenericType() == Boolean.class || field.getGenericType() == boolean.class) {
				field.set(o, Boolean.valueOf(props.getProperty(field
						.getName())));
			} else if (field.getGenericType() == Date.class) {
				field.set(o, sdf.parse(props.getProperty(field.getName())));
			} else if (field.getGenericType() == Float.class || field.getGenericType() == float.class) {
				field.set(o, Float.valueOf(props.getProperty(field
						.getName())));
			} else if (field.getGenericType() == Byte.class || field.getGenericType() == byte.class) {
				field.set(o, Byte.valueOf(props.getProperty(field
						.getName())));
			} else if (field.getGenericType() == Short.class || field.getGenericType() == short.class) {
				field.set(o, Short.valueOf(props.getProperty(field
						.getName())));
			}
			PropertyReflect.log.info("初始化变量 " + field.getName() + "  值  '"+props.getProperty(field.getName())+"'");
		} catch (Exception e) {
			e.printStackTrace();
			PropertyReflect.log.error("属性类型转换错误，请检查配置文件 Field-->"
							+ field.getName());
		}

	}

	/**
	 * 按Field名称读取配置文件
	 * 
	 * @param fieldName
	 */
	public void readProperty(String fieldName) {
		Field field;
		try {
			// getField also finds inherited public fields, unlike the declared-field scan, and the
			// same modifier and type checks then apply.
			field = o.getClass().getField(fieldName);
			readProperty(field);
		} catch (SecurityException e) {
			PropertyReflect.log.error("读取配置错误，类" + o.getClass().getName()
					+ "中该字段不允许访问!");
			PropertyReflect.log.error(null, e);
		} catch (NoSuchFieldException e) {
			PropertyReflect.log.error("读取配置错误，类" + o.getClass() + "没有这个字段!");
			PropertyReflect.log.error(null, e);
		}
	}

	

}
