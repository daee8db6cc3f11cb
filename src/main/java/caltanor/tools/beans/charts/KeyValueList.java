/*
 * A growable list of KeyValue pairs, backed by an ArrayList that starts out empty.
 */
package caltanor.tools.beans.charts;

import java.util.ArrayList;
import java.util.List;

import caltanor.tools.beans.KeyValue;

public class KeyValueList {
	/**
	 * Returns the live backing list, so a caller's changes show up in size() and in later use.
	 */
	public List<KeyValue> getList() {
		return list;
	}

	private List<KeyValue> list = new ArrayList<>();

	public void add(KeyValue keyValue) {
		list.add(keyValue);
	}

	public void remove(KeyValue keyValue) {
		// Removes only the first element that equals the argument; does nothing if no element
		// matches.
		list.remove(keyValue);
	}

	public int size() {
		return list.size();
	}

}
