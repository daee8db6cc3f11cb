/*
 * Checks each HttpUtil verb against the local Elasticsearch node. Every call returns a Result
 * holding the status and body, error statuses included, and a refused connection yields its
 * exception with a null body.
 */
package caltanor.tools.utils;

import static org.junit.Assert.*;

import java.net.ConnectException;

import org.junit.Test;

import caltanor.tools.TestNodes;

public class HttpUtilTest {

	@Test
	public void requestsKeepStatusBodyAndFailure() {
		TestNodes.elasticsearch();
		String url = "http://127.0.0.1:9200/httputil_test";
		HttpUtil http = new HttpUtil();
		http.setTimeout(10000);
		// A PUT with no body creates the index.
		assertEquals(200, http.doPut(url, null).getStatus());
		assertEquals(201, http.doPost(url + "/doc/1", "{\"city\":\"北京\"}").getStatus());
		HttpUtil.Result got = http.doGet(url + "/doc/1");
		assertEquals(200, got.getStatus());
		assertTrue(got.getResponse(), got.getResponse().contains("\"city\":\"北京\""));
		HttpUtil.Result missing = http.doGet(url + "/doc/2");
		assertEquals(404, missing.getStatus());
		assertTrue(missing.getResponse().contains("\"found\":false"));
		assertEquals(200, http.doHead(url).getStatus());
		assertEquals(200, http.doDelete(url).getStatus());
		// After the delete, HEAD reports 404 as a status in the Result rather than as an
		// exception.
		assertEquals(404, http.doHead(url).getStatus());

		// Nothing listens on port 1, so connecting fails.
		HttpUtil.Result refused = http.doGet("http://127.0.0.1:1/");
		assertTrue(refused.getException() instanceof ConnectException);
		assertNull(refused.getResponse());
		assertEquals("北京x", HttpUtil.decodeUnicode("\\u5317\\u4eACx"));
	}
}
