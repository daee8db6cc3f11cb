/*
 * One index entry, filled from two parts of the cluster state: metadata supplies state, settings,
 * mappings and aliases, while the routing table supplies shards, keyed by shard number, with the
 * list of copies of each shard.
 */
package caltanor.tools.elasticsearch.bean;

import java.util.List;
import java.util.Map;

/**
 * 索引：元数据中的状态、设置、映射、别名，路由表中的分片（键为分片号）
 */
public class Index {
	private String state;
	private Settings settings;
	private Map<String, Mapping> mappings;
	private List<String> aliases;
	private Map<Integer, List<Shard>> shards;

	public String getState() {
		return state;
	}

	public Settings getSettings() {
		return settings;
	}

	public Map<String, Mapping> getMappings() {
		return mappings;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public Map<Integer, List<Shard>> getShards() {
		return shards;
	}
}
