/*
 * Copies a map into a LinkedHashMap whose iteration order follows a comparator on the entries.
 */
package caltanor.tools.beans.charts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按比较器对键值对排序的Map，比较结果相同的保持原顺序
 */
public class MyTreeMap<K, V> extends LinkedHashMap<K, V> {

	public MyTreeMap(Comparator<Map.Entry<K, V>> comparator, Map<K, V> map) {
		List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
		// Collections.sort is stable, so entries that compare equal keep the order in which the
		// source map's entry set yields them.
		Collections.sort(entries, comparator);
		for (Map.Entry<K, V> entry : entries) {
			put(entry.getKey(), entry.getValue());
		}
	}
}
