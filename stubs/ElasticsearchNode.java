/*
 * STUB launcher: runs the real Elasticsearch 2.4.6 node (org.elasticsearch:elasticsearch from Maven Central,
 * no Debian package exists) in this JVM on 127.0.0.1, HTTP 9200, transport 9300, data under target/es-home.
 * Run from the project root (JDK 11+):
 *   mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
 *   java -cp "$(cat target/cp.txt)" stubs/ElasticsearchNode.java
 */
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.Node;
import org.elasticsearch.node.NodeBuilder;

public class ElasticsearchNode {

	public static void main(String[] args) throws Exception {
		// Elasticsearch caps from plus size at 10000 by default. This node allows any size.
		Settings settings = Settings.settingsBuilder()
				.put("path.home", "target/es-home")
				.put("cluster.name", "elasticsearch")
				.put("network.host", "127.0.0.1")
				.put("http.port", 9200)
				.put("transport.tcp.port", 9300)
				.put("index.max_result_window", Integer.MAX_VALUE) // ElasticSearchServiceImpl.search(Inquiry) asks for size Integer.MAX_VALUE
				.build();
		Node node = NodeBuilder.nodeBuilder().settings(settings).node();
		node.client().admin().cluster().prepareHealth().setWaitForYellowStatus().get();
		System.out.println("Elasticsearch 2.4.6 on http://127.0.0.1:9200 (transport 9300); Ctrl-C stops it");
		Runtime.getRuntime().addShutdownHook(new Thread(node::close));
		Thread.currentThread().join();
	}
}
