/*
 * Ajax reply that adds a string-keyed data map to JsonResult; put replaces any earlier value under
 * the same key.
 */
package caltanor.tools.beans;

import java.util.HashMap;
import java.util.Map;

/**
 * 带键值数据的ajax返回结果
 */
public class MapDataResult extends JsonResult {
	private Map<String, Object> data = new HashMap<String, Object>();

	public MapDataResult() {
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public Map<String, Object> getData() {
		return data;
	}
}
