/*
 * Starts one in-process Elasticsearch node on the first request in a JVM and hands that same node
 * to every later caller.
 */
package caltanor.tools;

import java.nio.file.Files;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.Node;
import org.elasticsearch.node.NodeBuilder;

/** Shared test resources, started once per JVM. */
public class TestNodes {

	private static Node node;

	/** The in-process Elasticsearch 2.4.6 node on 127.0.0.1 (HTTP 9200, transport 9300), green before return. */
	public static synchronized Node elasticsearch() {
		// synchronized together with this null check means concurrent first calls start only one
		// node.
		if (node == null) {
			try {
				Settings settings = Settings.settingsBuilder()
						.put("path.home", Files.createTempDirectory("es-home").toString())
						.put("cluster.name", "elasticsearch")
						.put("network.host", "127.0.0.1")
						.put("http.port", 9200)
						.put("transport.tcp.port", 9300)
						.put("index.max_result_window", Integer.MAX_VALUE) // ElasticSearchServiceImpl.search(Inquiry) asks for size Integer.MAX_VALUE
						.put("index.number_of_shards", 1)
						.put("index.number_of_replicas", 0)
						.build();
				node = NodeBuilder.nodeBuilder().settings(settings).node();
				// Waits for at least yellow health so callers can index and search straight away.
				// Any startup failure is wrapped so the test shows why the node is missing.
				node.client().admin().cluster().prepareHealth().setWaitForYellowStatus().get();
			} catch (Exception e) {
				throw new IllegalStateException("Elasticsearch node did not start", e);
			}
		}
		return node;
	}
}
