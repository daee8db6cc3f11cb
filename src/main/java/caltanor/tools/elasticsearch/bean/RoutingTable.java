/*
 * Routing-table part of the cluster state, mapping index names to Index objects that have their
 * shards filled.
 */
package caltanor.tools.elasticsearch.bean;

import java.util.Map;

/**
 * 集群状态中的路由表：各索引的分片
 */
public class RoutingTable {
	private Map<String, Index> indices;

	public Map<String, Index> getIndices() {
		return indices;
	}
}
