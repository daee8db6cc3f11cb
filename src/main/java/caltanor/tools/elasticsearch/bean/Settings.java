/*
 * Serves for both node settings and index settings; after deserialization, only the sections
 * present in the JSON are set, and the rest stay null.
 */
package caltanor.tools.elasticsearch.bean;

/**
 * 设置：节点的设置（path、cluster、client、http、discovery）或索引的设置（index）
 */
public class Settings {
	private Path path;
	private Cluster cluster;
	private Client client;
	private Http http;
	private Discovery discovery;
	private IndexSettings index;

	public Path getPath() {
		return path;
	}

	public Cluster getCluster() {
		return cluster;
	}

	public Client getClient() {
		return client;
	}

	public Http getHttp() {
		return http;
	}

	public Discovery getDiscovery() {
		return discovery;
	}

	public IndexSettings getIndex() {
		return index;
	}
}
