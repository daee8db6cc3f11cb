/*
 * The index section of an index's settings: shard count, replica count and analysis settings, with
 * names that match the JSON keys.
 */
package caltanor.tools.elasticsearch.bean;

/**
 * 索引设置 settings.index
 */
public class IndexSettings {
	private Integer number_of_shards;
	private Integer number_of_replicas;
	private Analysis analysis;

	public Integer getNumber_of_shards() {
		return number_of_shards;
	}

	public Integer getNumber_of_replicas() {
		return number_of_replicas;
	}

	public Analysis getAnalysis() {
		return analysis;
	}
}
