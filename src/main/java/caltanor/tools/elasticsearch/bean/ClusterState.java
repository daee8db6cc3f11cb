/*
 * Deserialization target for the cluster state response; the snake_case field names match the JSON
 * keys by name, and nodes, metadata and routing_table hold the nested sections.
 */
package caltanor.tools.elasticsearch.bean;

import java.util.Map;

/**
 * 集群状态，对应 _cluster/state 的返回
 */
public class ClusterState {
	private String cluster_name;
	private Long version;
	private String master_node;
	private Map<String, Node> nodes;
	private MetaData metadata;
	private RoutingTable routing_table;

	public String getCluster_name() {
		return cluster_name;
	}

	public Long getVersion() {
		return version;
	}

	public String getMaster_node() {
		return master_node;
	}

	public Map<String, Node> getNodes() {
		return nodes;
	}

	public MetaData getMetadata() {
		return metadata;
	}

	public RoutingTable getRouting_table() {
		return routing_table;
	}
}
