/*
 * One shard copy from the routing table: its state, whether it is the primary, the node holding it
 * and its shard number.
 */
package caltanor.tools.elasticsearch.bean;

/**
 * 分片，对应路由表中的一项
 */
public class Shard {
	private String state;
	private boolean primary;
	private String node;
	private Integer shard;

	public String getState() {
		return state;
	}

	public boolean isPrimary() {
		return primary;
	}

	public String getNode() {
		return node;
	}

	public Integer getShard() {
		return shard;
	}
}
