/*
 * Groups what is known about one configuration class: the class itself, its file, a comment and
 * its items. Each field starts null and is set independently through its setter.
 */
package caltanor.tools.spring.bean;

import java.io.File;
import java.util.List;

import caltanor.tools.beans.PropertyItem;

/**
 * 一个配置类的配置文件、说明和配置项
 */
public class PropertyData {
	private Class<?> c;
	private File file;
	private String comment;
	private List<PropertyItem> propertyItems;

	public Class<?> getC() {
		return c;
	}

	public void setC(Class<?> c) {
		this.c = c;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<PropertyItem> getPropertyItems() {
		return propertyItems;
	}

	public void setPropertyItems(List<PropertyItem> propertyItems) {
		this.propertyItems = propertyItems;
	}
}
