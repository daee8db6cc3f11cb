/*
 * One mapped field and its type; object fields carry nested fields in properties, so the structure
 * can recurse to any depth.
 */
package caltanor.tools.elasticsearch.bean;

import java.util.Map;

/**
 * 映射中的字段，对象类型的字段有子字段properties
 */
public class Property {
	private String type;
	private Map<String, Property> properties;

	public String getType() {
		return type;
	}

	public Map<String, Property> getProperties() {
		return properties;
	}
}
