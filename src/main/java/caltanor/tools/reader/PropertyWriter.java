/*
 * Saves the current values of a class's public static @Property fields into the same XML file that
 * PropertyReader loads, creating the file if it is absent. init() loads existing entries into
 * propertyMap. writeProperty() then sets each field's entry to its current value, or to the parsed
 * annotation default when that value is null, and rewrites the whole store from the map after each
 * field. Entries for names the class does not declare stay in the file.
 */
package caltanor.tools.reader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import caltanor.tools.beans.PropertyItem;
import caltanor.tools.xml.XMLStorer;

/**
 * 属性写入
 */
public class PropertyWriter {

	/**
	 * 配置文件
	 */
	private File file;

	/**
	 * 目标对象
	 */
	private Class<?> c;

	/**
	 * 配置文件名
	 */
	private String fileName;

	/**
	 * 日期格式化
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 是否显示信息
	 */
	private boolean print;

	/**
	 * xml存储器
	 */
	private XMLStorer<PropertyItem> storer;

	/**
	 * 已经存在的属性
	 */
	private Map<String, PropertyItem> propertyMap = new HashMap<String, PropertyItem>();

	/**
	 * 构建属性写入器
	 * 
	 * @param c
	 */
	public PropertyWriter(Class<?> c) {
		// Same path rule as PropertyReader: config/<name>x.xml under the project root when
		// PropertyReflect.useComment is set, else config/<name>.xml; the class must carry
		// @PropertyFile.
		this.fileName = c.getAnnotation(PropertyFile.class).value();
		if (PropertyReflect.useComment) {
			this.file = new File(PathUtil.getProjectRoot() + File.separator
					+ "config" + File.separator + this.fileName + "x.xml");
		} else {
			this.file = new File(PathUtil.getProjectRoot() + File.separator
					+ "config" + File.separator + this.fileName + ".xml");
		}
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		this.c = c;

		init();
	}

	public PropertyWriter(Class<?> c, boolean print) {
		this(c);
		// Set after this(c), so init() has already run; its messages go straight to the log and do
		// not depend on print.
		this.print = print;
	}

	public void init() {

		if (file.exists()) {
			PropertyReflect.log.info(sdf.format(new Date()) + ": 找到属性配置文件: "
					+ file.getAbsolutePath());
		} else {
			PropertyReflect.log.error(sdf.format(new Date())
					+ ": 未找到属性配置文件: " + file.getAbsolutePath());

			// An empty new file is left for XMLStorer to open; a failure to create it is only
			// printed and logged.
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (file.exists()) {
				PropertyReflect.log.info(sdf.format(new Date())
						+ ": 创建属性配置文件: " + file.getAbsolutePath());
			} else {
				PropertyReflect.log.error(sdf.format(new Date())
						+ ": 创建属性配置文件: " + file.getAbsolutePath() + "出错");
			}
		}

		// Existing entries are indexed by name, so names the class does not cover survive the
		// rewrites in writeProperty.
		try {
			storer = new XMLStorer<PropertyItem>(file);
			List<PropertyItem> propertyList = storer.getAll();
			for (PropertyItem item : propertyList) {
				propertyMap.put(item.getName(), item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void println(String msg) {
		if (print) {
			PropertyReflect.log.info(msg);
		}
	}

	public void writeProperty() {
		Field[] fs = this.c.getDeclaredFields();
		for (Field field : fs) {
			this.writeProperty(field);
		}
		println("配置文件" + fileName + "写入结束");
	}

	private void writeProperty(Field field) {
		if (!Modifier.isPublic(field.getModifiers())
				|| !Modifier.isStatic(field.getModifiers())) {
			return;
		}

		Property p = field.getAnnotation(Property.class);
		if (p == null) {
			return;
		}
		try {
			try {
				// For a static field the argument to get is ignored, so any object may be passed.
				if (field.get(field.getClass()) != null) {
					// 存在当前值，保存到配置文件
					PropertyItem item = new PropertyItem(field.getName(),
							field.get(field.getClass()), p.comment());
					propertyMap.put(item.getName(), item);

					println("保存系统变量："
							+ field.getName()
							+ (item.getComment() != null ? "("
									+ item.getComment() + ")" : "") + " 值："
							+ field.get(field.getClass()));
				} else {
					// 不存在当前值，保存默认值
					PropertyItem item = new PropertyItem(field.getName(),
							getValue(field, p.value()), p.comment());
					// The item may hold null when the annotation value is blank or fails to parse;
					// it is stored anyway.
					propertyMap.put(item.getName(), item);

					println("保存系统变量："
							+ field.getName()
							+ (item.getComment() != null ? "("
									+ item.getComment() + ")" : "") + " 默认值："
							+ p.value());
				}
			} catch (Exception e) {
				// Any failure above falls back to the annotation default for this field.
				PropertyItem item = new PropertyItem(field.getName(),
						getValue(field, p.value()), p.comment());
				propertyMap.put(item.getName(), item);
				System.err.println("保存配置出错，"
						+ field.getName()
						+ (item.getComment() != null ? "(" + item.getComment()
								+ ")" : "") + "写入默认值：" + p.value());

			}

			// 重写全局变量配置表
			storer.deleteAll();
			// Each call rewrites the store from the whole map, so writing N fields rewrites the
			// file N times, the last one holding all entries.
			for (PropertyItem item : propertyMap.values()) {
				storer.add(item);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same conversion as PropertyReader's getValue, except that blank input is also rejected: two
	 * spaces give null here for any type. Unlisted types and parse failures also give null, the
	 * latter after logging.
	 */
	private Object getValue(Field field, String value) {
		Object v = null;
		try {
			if (value == null || value.trim().length() <= 0) {
				return v;
			}

			if (field.getGenericType() == String.class) {
				v = value;
			} else if (field.getGenericType() == Long.class
					|| field.getGenericType() == long.class) {
				v = Long.parseLong(value);
			} else if (field.getGenericType() == Integer.class
					|| field.getGenericType() == int.class) {
				v = Integer.parseInt(value);
			} else if (field.getGenericType() == Double.class
					|| field.getGenericType() == double.class) {
				v = Double.parseDouble(value);
			} else if (field.getGenericType() == Boolean.class
					|| field.getGenericType() == boolean.class) {
				v = Boolean.parseBoolean(value);
			} else if (field.getGenericType() == Date.class) {
				v = sdf.parse(value);
			} else if (field.getGenericType() == Float.class
					|| field.getGenericType() == float.class) {
				v = Float.parseFloat(value);
			} else if (field.getGenericType() == Byte.class
					|| field.getGenericType() == byte.class) {
				v = Byte.parseByte(value);
			} else if (field.getGenericType() == Short.class
					|| field.getGenericType() == short.class) {
				v = Short.parseShort(value);
			}
		} catch (Exception e) {
			// 转换异常
			PropertyReflect.log.error("属性" + field.getName() + "值" + value
					+ "le");
			PropertyReflect.log.error(null, e);
			return null;
		}

		return v;
	}

	/**
	 * 写入某一个属性值
	 * 
	 * @param fieldName
	 */
	public void writeProperty(String fieldName) {

		// getField reaches public fields, inherited ones included; lookup failures are logged and
		// nothing is written.
		try {
			Field field = this.c.getField(fieldName);
			writeProperty(field);
		} catch (SecurityException e) {
			PropertyReflect.log
					.error("写入配置错误，类" + this.c.getName() + "中该字段不允许访问!");
			PropertyReflect.log.error(null, e);
		} catch (NoSuchFieldException e) {
			PropertyReflect.log.error("写入配置错误，类" + this.c.getName() + "没有这个字段!");
			PropertyReflect.log.error(null, e);
		}
	}
}
