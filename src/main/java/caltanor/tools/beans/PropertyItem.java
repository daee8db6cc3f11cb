/*
 * One entry of a configuration file: name and value are fixed at construction, while comment and
 * type can be set later.
 */
package caltanor.tools.beans;

/**
 * 配置文件中的一项属性
 */
public class PropertyItem {
	private String name;
	private Object value;
	private String comment;
	/**
	 * Stays null until setType is called, because the constructor does not set it.
	 */
	private Class<?> type;

	public PropertyItem(String name, Object value, String comment) {
		this.name = name;
		this.value = value;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}
}
