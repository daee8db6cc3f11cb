/*
 * Checks the log4j appenders end to end against a test Elasticsearch node. configure wires logger
 * estest to ElasticsearchAppender and estest_daily to ElasticsearchDailyRollingAppender. Each test
 * logs a value made unique with System.nanoTime and then polls with find until that value is
 * stored. Strings land in the logs index with caller, thread, level and exception details, while
 * objects of an @Index class land in that class's index. Two tests point the shared
 * ElasticSearchConfig at a refusing HTTP stub or at another address, and restore it in finally.
 */
package caltanor.tools.log4j;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import caltanor.tools.TestNodes;
import caltanor.tools.config.ElasticSearchConfig;
import caltanor.tools.elasticsearch.annotations.Index;

public class ElasticsearchAppenderTest {

	/**
	 * Logged instances are stored in appender_test with type event; count is never assigned, so
	 * its initializer shows up in the stored document.
	 */
	@Index(index = "appender_test", type = "event")
	public static class Event {
		String name;
		int count = 3;
	}

	@Index(index = "daily_test", type = "entry")
	public static class Entry {
		String name;
	}

	/**
	 * Set once in configure before any test runs, then shared by find and the assertions.
	 */
	static Client client;

	@BeforeClass
	public static void configure() {
		client = TestNodes.elasticsearch().client();
		Properties p = new Properties();
		p.setProperty("log4j.logger.estest", "INFO, ES");
		p.setProperty("log4j.logger.estest_daily", "INFO, DAILY");
		// With additivity off, events go only to the named appender and not also to the root
		// logger's appenders.
		p.setProperty("log4j.additivity.estest", "false");
		p.setProperty("log4j.additivity.estest_daily", "false");
		p.setProperty("log4j.appender.ES", ElasticsearchAppender.class.getName());
		p.setProperty("log4j.appender.ES.layout", "org.apache.log4j.SimpleLayout");
		p.setProperty("log4j.appender.DAILY", ElasticsearchDailyRollingAppender.class.getName());
		p.setProperty("log4j.appender.DAILY.layout", "org.apache.log4j.SimpleLayout");
		// Daily indices older than two days are removed, which the daily test checks with an index
		// dated three days back.
		p.setProperty("log4j.appender.DAILY.keepDays", "2");
		PropertyConfigurator.configure(p);
	}

	/** waits for StoreThread's bulk request (every 5 s) */
	static SearchHits find(String index, String field, String value) throws Exception {
		// Polls up to 60 times at 500 ms, about 30 s, which spans several bulk rounds.
		for (int i = 0; i < 60; i++) {
			// The index may not exist until the first bulk request arrives, and a refresh makes
			// fresh documents searchable.
			if (client.admin().indices().prepareExists(index).get().isExists()) {
				client.admin().indices().prepareRefresh(index).get();
				SearchHits hits = client.prepareSearch(index).setQuery(QueryBuilders.matchPhraseQuery(field, value)).get().getHits();
				if (hits.getTotalHits() > 0) {
					return hits;
				}
			}
			Thread.sleep(500);
		}
		throw new AssertionError("not stored: " + value);
	}

	@Test
	public void shipsStringsAndObjects() throws Exception {
		Logger log = Logger.getLogger("estest");
		String text = "text " + System.nanoTime();
		Event event = new Event();
		event.name = "event " + System.nanoTime();
		log.error(text, new IllegalStateException("boom"));
		log.info(event);

		SearchHit hit = find("logs", "message.content", text).getAt(0);
		// A string message is stored in logs under type string_type, with the text under
		// message.content.
		assertEquals("string_type", hit.getType());
		Map<String, Object> doc = hit.getSource();
		assertEquals(InetAddress.getLocalHost().getHostAddress(), doc.get("ip"));
		assertEquals(getClass().getName(), doc.get("className"));
		assertEquals("shipsStringsAndObjects", doc.get("method"));
		assertTrue((Integer) doc.get("lineNumber") > 0);
		assertEquals("ERROR", doc.get("level"));
		assertEquals(Thread.currentThread().getName(), doc.get("thread"));
		assertEquals(IllegalStateException.class.getName(), doc.get("exceptionClassName"));
		assertTrue(((List) doc.get("exception")).get(0).toString().contains("boom"));

		Map<String, Object> stored = find("appender_test", "message.name", event.name).getAt(0).getSource();
		// The stored 3 comes from the field initializer, since the test never sets count.
		assertEquals(3, ((Map) stored.get("message")).get("count"));
		assertEquals("INFO", stored.get("level"));
		Map mapping = client.admin().indices().prepareGetMappings("appender_test").get().mappings().get("appender_test").get("event").sourceAsMap();
		assertEquals("ip", ((Map) ((Map) mapping.get("properties")).get("ip")).get("type"));
	}

	@Test
	public void batchAnsweredWithErrorIsStoredLater() throws Exception {
		String text = "again " + System.nanoTime();
		// Counted down only when the stub sees a request carrying this test's text, so unrelated
		// bulk requests don't end the wait.
		CountDownLatch refused = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", e -> {
			boolean ours = IOUtils.toString(e.getRequestBody(), "UTF-8").contains(text);
			// Every request gets status 503 with no body (length -1), so the batch holding the
			// text is refused.
			e.sendResponseHeaders(503, -1);
			e.close();
			if (ours) {
				refused.countDown();
			}
		});
		server.start();
		Integer port = ElasticSearchConfig.httpPort;
		// Binding port 0 let the system pick a free port; this static setting sends the appender's
		// HTTP calls to the stub.
		ElasticSearchConfig.httpPort = server.getAddress().getPort();
		try {
			Logger.getLogger("estest").info(text);
			assertTrue(refused.await(20, TimeUnit.SECONDS));
		} finally {
			ElasticSearchConfig.httpPort = port;
			server.stop(0);
		}
		// Once the real port is back, the refused batch must still reach the node, so it was kept
		// and sent again.
		find("logs", "message.content", text);
	}

	@Test
	public void requestSwitchesToNextAddressWhenRefused() {
		List<String> ips = ElasticSearchConfig.ips;
		ElasticSearchConfig.ips = Arrays.asList("127.0.0.2", "127.0.0.1");
		ElasticSearchConfig.ip = "127.0.0.2";
		try {
			assertEquals(200, ElasticsearchAppender.doSubmit("/", null, ElasticsearchAppender.Method.get).getStatus());
			assertEquals("127.0.0.1", ElasticSearchConfig.ip);
		} finally {
			ElasticSearchConfig.ips = ips;
			ElasticSearchConfig.ip = "127.0.0.1";
		}
	}

	@Test
	public void dailyIndexWithAliasAndOldIndexRemoved() throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
		// 3 × 86400000 ms is three days back, beyond keepDays 2; the suffix uses the same
		// yyyy_MM_dd pattern as today's name below.
		String old = "daily_test_" + sdf.format(new Date(System.currentTimeMillis() - 3 * 86400000L));
		client.admin().indices().prepareCreate(old).get();
		Entry entry = new Entry();
		entry.name = "entry " + System.nanoTime();
		Logger.getLogger("estest_daily").warn(entry);

		String today = "daily_test_" + sdf.format(new Date());
		// Searching the bare name daily_test reaches today's dated index.
		assertEquals(today, find("daily_test", "message.name", entry.name).getAt(0).getIndex());
		assertFalse(client.admin().indices().prepareExists(old).get().isExists());
	}
}
