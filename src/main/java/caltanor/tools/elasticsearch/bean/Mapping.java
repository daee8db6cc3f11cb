/*
 * Mapping of one type, keyed by field name; nested fields recurse through Property.
 */
package caltanor.tools.elasticsearch.bean;

import java.util.Map;

/**
 * 类型的映射
 */
public class Mapping {
	private Map<String, Property> properties;

	public Map<String, Property> getProperties() {
		return properties;
	}
}
