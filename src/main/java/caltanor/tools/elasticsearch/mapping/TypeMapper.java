/*
 * Holds the field mappers of one mapping type plus an optional parent type, and renders itself
 * through ObjectUtils.toJson; toString passes an extra true flag that toJson omits.
 */
package caltanor.tools.elasticsearch.mapping;

import java.util.HashMap;
import java.util.Map;

import caltanor.tools.elasticsearch.utils.ObjectUtils;

public class TypeMapper {
	/**
	 * Created eagerly and never reassigned, so getProperties never returns null.
	 */
	private Properties properties = new Properties();
	private Map _parent;

	public void addFieldMapper(String name, FieldMapper mapper) {
		properties.put(name, mapper);
	}

	public Properties getProperties() {
		return this.properties;
	}

	@Override
	public String toString() {
		return ObjectUtils.toJson(this, true);
	}

	public String toJson() {
		return ObjectUtils.toJson(this);
	}

	public Map getParent() {
		return _parent;
	}

	/**
	 * The parent map is created on the first call; later calls overwrite its single type entry.
	 */
	public void setParent(String parent) {
		if (_parent == null) {
			_parent = new HashMap();
		}
		_parent.put("type", parent);
	}
}
