/*
 * Metadata part of the cluster state, mapping each index name to its settings, mappings and
 * aliases.
 */
package caltanor.tools.elasticsearch.bean;

import java.util.Map;

/**
 * 集群状态中的元数据：各索引的设置、映射和别名
 */
public class MetaData {
	private Map<String, Index> indices;

	public Map<String, Index> getIndices() {
		return indices;
	}
}
