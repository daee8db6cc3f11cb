/*
 * Loads the public static @Property fields of a class annotated with @PropertyFile from an XML
 * file under the project's config folder, and registers that file in UpdateConfigThread.map so
 * later edits can be picked up. init() opens an XMLStorer and indexes its items by name in
 * propertyMap. readProperty() then walks the fields, copying stored values into them or, on a
 * first load with no entry, taking a default and rewriting the whole file from the map. With
 * update set, only fields already present in the file are touched.
 */
package caltanor.tools.reader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import caltanor.tools.beans.PropertyItem;
import caltanor.tools.xml.XMLStorer;

public class PropertyReader {
	private File file;

	private final Class<?> c;

	private final String fileName;

	private final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private boolean print;
	/**
	 * True on a reload: fields with no entry in the file keep their current value, and the
	 * add-default-and-rewrite step is skipped.
	 */
	private boolean update = false;

	private XMLStorer<PropertyItem> storer;
	/**
	 * Stored items keyed by field name, filled by init() and extended when readProperty adds a
	 * default; it is always written back whole.
	 */
	private final Map<String, PropertyItem> propertyMap = new HashMap<String, PropertyItem>();

	/**
	 * The list as read in init(); later additions go only to propertyMap and the store, not here.
	 */
	private List<PropertyItem> propertyItems;

	public PropertyReader(Class<?> c) {
		this.c = c;
		this.fileName = this.c.getAnnotation(PropertyFile.class).value();
		if (PropertyReflect.useComment) {
			file = new File(PathUtil.getProjectRoot() + File.separator
					+ "config" + File.separator + this.fileName + "x.xml");
		} else {
			file = new File(PathUtil.getProjectRoot() + File.separator
					+ "config" + File.separator + this.fileName + ".xml");
		}
		// Creates the config folder so the XMLStorer in init() can write the file there.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		init();
	}

	public void initFileName() {

	}

	public PropertyReader(Class<?> c, boolean print) {
		this.fileName = c.getAnnotation(PropertyFile.class).value();
		if (PropertyReflect.useComment) {
			String filepath = PathUtil.getProjectRoot() + File.separator
					+ "config" + File.separator + this.fileName + "x.xml";
			this.file = new File(filepath);
		} else {
			this.file = new File(PathUtil.getProjectRoot() + File.separator
					+ "config" + File.separator + this.fileName + ".xml");
		}
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		this.c = c;
		this.print = print;

		init();
	}

	public PropertyReader(Class<?> c, boolean print, boolean update) {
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
		this.print = print;

		init();

		// Assigned only after init(), so init() always runs with update false; readProperty later
		// sees the caller's value.
		this.update = update;
	}

	public void init() {

		ConfigDetail configDetail = new ConfigDetail();
		configDetail.set_class(this.c);
		configDetail.setFile(this.file);

		// A missing file records the current time, so UpdateConfigThread reloads it only once it
		// is written after this moment.
		if (this.file.exists()) {
			configDetail.setFileUpdateTime(this.file.lastModified());
		} else {
			configDetail.setFileUpdateTime(new Date().getTime());
		}

		if (file.exists() && !this.update) {
			println(sdf.format(new Date()) + ": 找到属性配置文件: "
					+ file.getAbsolutePath());
		} else {

			if (!this.update) {
				PropertyReflect.log.error("未找到属性配置文件: "
						+ file.getAbsolutePath());

				PropertyReflect.log.error("创建属性配置文件: "
						+ file.getAbsolutePath());
			}
		}

		// A failure here is only logged, not rethrown; registration below still runs.
		try {
			storer = new XMLStorer<PropertyItem>(file);
			this.propertyItems = storer.getAll();
			for (PropertyItem item : this.propertyItems) {
				propertyMap.put(item.getName(), item);
			}
		} catch (Exception e) {
			PropertyReflect.log.error("读取配置文件" + file.getAbsolutePath()
					+ "出错");
			PropertyReflect.log.error(null, e);
		}

		// Replaces any earlier entry for this class; this is how a reload refreshes the recorded
		// time that UpdateConfigThread compares against.
		UpdateConfigThread.map.put(this.c, configDetail);
	}

	private void println(String msg) {
		if (print) {
			PropertyReflect.log.info(msg);
		}
	}

	/**
	 * getDeclaredFields covers only fields declared on the class itself; non-public, non-static
	 * and unannotated ones are skipped by readProperty(Field).
	 */
	public void readProperty() {
		Field[] fs = this.c.getDeclaredFields();
		for (Field field : fs) {
			this.readProperty(field);
		}

		if (!update)
			println("配置文件" + fileName + "读取结束");
	}

	private void readProperty(Field field) {
		if (!Modifier.isPublic(field.getModifiers())
				|| !Modifier.isStatic(field.getModifiers())) {
			return;
		}

		Property p = field.getAnnotation(Property.class);
		if (p == null) {
			return;
		}
		if (update && propertyMap.get(field.getName()) == null) {// 重新读取的配置文件中没有该项，保留当前值
			return;
		}
		try {
			// First load with no stored entry: the field's current value serves as the default,
			// and the annotation value is parsed only when that is null. A primitive field reads
			// as a boxed value such as 0, never null, so for primitives the annotation value is
			// not consulted here.
			if (!update && propertyMap.get(field.getName()) == null) {// 未找到配置

				// 如果设置默认属性，直接使用设置的属性
				Object defaultValue = field.get(null);
				if (defaultValue == null) {
					defaultValue = getValue(field, p.value());
				}
				PropertyItem item = new PropertyItem(field.getName(),
						defaultValue, p.comment());

				try {
					// When the field already holds a value, or no default could be parsed, the
					// field is not assigned and only a stderr message is printed; the item is
					// still stored below.
					if (field.get(null) != null || defaultValue == null) {
						System.err.println("全局变量 "
								+ field.getName()
								+ (item.getComment() != null ? "("
										+ item.getComment() + ")" : "")
								+ "没有默认值");
					} else {
						// Reference-typed fields take the default as is; for a static field
						// Field.set ignores its object argument, so passing the Field itself
						// works.
						if (field.getGenericType() == String.class || !field.getType().isPrimitive()) {
							field.set(field, defaultValue);
						} else if (field.getGenericType() == Long.class
								|| field.getGenericType() == long.class) {
							field.setLong(field,
									Long.parseLong(defaultValue.toString()));
						} else if (field.getGenericType() == Integer.class
								|| field.getGenericType() == int.class) {
							field.setInt(field,
									Integer.parseInt(defaultValue.toString()));
						} else if (field.getGenericType() == Double.class
								|| field.getGenericType() == double.class) {
							field.setDouble(field,
									Double.parseDouble(defaultValue.toString()));
						} else if (field.getGenericType() == Boolean.class
								|| field.getGenericType() == boolean.class) {
							field.setBoolean(
									field,
									Boolean.parseBoolean(defaultValue
											.toString()));
						} else if (field.getGenericType() == Date.class) {
							field.set(field,
									sdf.parse(defaultValue.toString()));
						} else if (field.getGenericType() == Float.class
								|| field.getGenericType() == float.class) {
							field.setFloat(field,
									Float.parseFloat(defaultValue.toString()));
						} else if (field.getGenericType() == Byte.class
								|| field.getGenericType() == byte.class) {
							field.setByte(field,
									Byte.parseByte(defaultValue.toString()));
						} else if (field.getGenericType() == Short.class
								|| field.getGenericType() == short.class) {
							field.setShort(field,
									Short.parseShort(defaultValue.toString()));
						}
						System.err.println("初始化全局变量 "
								+ field.getName()
								+ (item.getComment() != null ? "("
										+ item.getComment() + ")" : "")
								+ "  默认值  '" + defaultValue + "'");
					}
				} catch (Exception e) {
					System.err.println(new Date()
							+ ":"
							+ "属性"
							+ field.getName()
							+ (item.getComment() != null ? "("
									+ item.getComment() + ")" : "") + "类型转换错误，请检查默认值");
				}

				// Adds the entry and rewrites the whole store from the map, so each field missing
				// on first load costs one full rewrite, and entries for other names are kept.
				propertyMap.put(item.getName(), item);

				// 重写全局变量配置表
				storer.deleteAll();
				for (PropertyItem pi : propertyMap.values()) {
					storer.add(pi);
				}
			} else {// 找到配置，更新到全局
				PropertyItem item = propertyMap.get(field.getName());
				item.setType(field.getType());

				// When the stored comment differs from the annotation's, the item takes the new
				// comment and replaces the first entry of the same name in the store.
				if (item.getComment() == null && p.comment() != null
						|| !(item.getComment().equals(p.comment()))) {
					item.setComment(p.comment());
					List<PropertyItem> items = storer.getAll();
					for (PropertyItem it : items) {
						if (it.getName().equals(item.getName())) {
							storer.del(it);
							storer.add(item);
							break;
						}
					}
				}

				try {
					boolean changed = false;
					// Assigns the stored value only when it differs by equals, so changed tells
					// whether a reload altered the field; a value whose type does not fit makes
					// set throw and lands in the fallback below.
					if (field.get(null) == null
							|| !field.get(null).equals(item.getValue())) {
						changed = true;
						field.set(field, item.getValue());
					}
					if (update && changed) {
						println("更新全局变量 "
								+ field.getName()
								+ (item.getComment() != null ? "("
										+ item.getComment() + ")" : "") + "  值  '"
								+ propertyMap.get(field.getName()).getValue()
								+ "'");
					} else if (!update) {
						println("初始化全局变量 "
								+ field.getName()
								+ (item.getComment() != null ? "("
										+ item.getComment() + ")" : "") + "  值  '"
								+ propertyMap.get(field.getName()).getValue()
								+ "'");
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println(new Date()
							+ ":"
							+ "属性"
							+ field.getName()
							+ (item.getComment() != null ? "("
									+ item.getComment() + ")" : "") + "+类型转换错误，请检查配置文件");
					// Fallback: the annotation value is parsed and assigned in place of the stored
					// one.
					try {
						Object defaultValue = getValue(field, p.value());
						if (defaultValue == null) {
							System.err.println("全局变量 "
									+ field.getName()
									+ (item.getComment() != null ? "("
											+ item.getComment() + ")" : "")
									+ "没有默认值");
						} else {
							// Non-primitive fields take the parsed object; primitive ones are
							// parsed again straight from p.value().
							if (field.getGenericType() == String.class || !field.getType().isPrimitive()) {
								field.set(field, defaultValue);
							} else if (field.getGenericType() == Long.class
									|| field.getGenericType() == long.class) {
								field.setLong(field, Long.parseLong(p.value()));
							} else if (field.getGenericType() == Integer.class
									|| field.getGenericType() == int.class) {
								field.setInt(field, Integer.parseInt(p.value()));
							} else if (field.getGenericType() == Double.class
									|| field.getGenericType() == double.class) {
								field.setDouble(field,
										Double.parseDouble(p.value()));
							} else if (field.getGenericType() == Boolean.class
									|| field.getGenericType() == boolean.class) {
								field.setBoolean(field,
										Boolean.parseBoolean(p.value()));
							} else if (field.getGenericType() == Date.class) {
								field.set(field, sdf.parse(p.value()));
							} else if (field.getGenericType() == Float.class
									|| field.getGenericType() == float.class) {
								field.setFloat(field,
										Float.parseFloat(p.value()));
							} else if (field.getGenericType() == Byte.class
									|| field.getGenericType() == byte.class) {
								field.setByte(field, Byte.parseByte(p.value()));
							} else if (field.getGenericType() == Short.class
									|| field.getGenericType() == short.class) {
								field.setShort(field,
										Short.parseShort(p.value()));
							}
							System.err.println("初始化全局变量 "
									+ field.getName()
									+ (item.getComment() != null ? "("
											+ item.getComment() + ")" : "")
									+ "  默认值  '" + p.value() + "'");
						}
					} catch (Exception ne) {
						System.err.println(new Date() + ":"
								+ "属性" + field.getName()
								+ (item.getComment() != null ? "("
										+ item.getComment() + ")" : "")
										+ "类型转换错误，请检查默认值");
					}
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getField finds public fields only, inherited ones included, unlike the declared-field walk
	 * in readProperty().
	 */
	public void readProperty(String fieldName) {

		try {
			Field field = this.c.getField(fieldName);
			readProperty(field);
		} catch (SecurityException e) {
			println("读取配置错误，类" + this.c.getName() + "中该字段不允许访问!");
		} catch (NoSuchFieldException e) {
			System.err.println("读取配置错误，类" + this.c.getName() + "没有这个字段!");
		}
	}

	/**
	 * Parses value into the boxed type matching the field, using sdf for Date. Returns null for
	 * null or empty input, for unlisted types, and on a parse failure, which is logged. Example:
	 * an int field with abc gives null, while a boolean field with yes gives false, because
	 * Boolean.parseBoolean does not throw.
	 */
	private Object getValue(Field field, String value) {
		Object v = null;
		// Only empty input is rejected: two spaces are returned as is for a String field and fail
		// to parse for numbers, giving null.
		if (value != null && !value.isEmpty()) {
			try {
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
				PropertyReflect.log.error("属性" + field.getName() + "值"
						+ value + "le");
				PropertyReflect.log.error(null, e);
				return null;
			}
		}

		return v;
	}

	public List<PropertyItem> getPropertyItems() {
		return propertyItems;
	}

	public File getFile() {
		return file;
	}

	public String getComment() {
		return this.c.getAnnotation(PropertyFile.class).comment();
	}

}
