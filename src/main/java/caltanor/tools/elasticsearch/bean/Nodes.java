/*
 * Nodes info response: the cluster name and each node's details, keyed as they are in the
 * response.
 */
package caltanor.tools.elasticsearch.bean;

import java.util.Map;

/**
 * 节点信息，对应 _nodes 的返回
 */
public class Nodes {
	private String cluster_name;
	private Map<String, Node> nodes;

	public String getCluster_name() {
		return cluster_name;
	}

	public Map<String, Node> getNodes() {
		return nodes;
	}
}
