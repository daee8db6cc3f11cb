/*
 * Pair of key and value objects fixed at construction, with getters only and no setters.
 */
package caltanor.tools.beans;

public class KeyValue {
	private Object key;
	private Object value;

	public KeyValue(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
