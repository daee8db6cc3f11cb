/*
 * Runs the Elasticsearch monitor pages of the caltanor_ui web context against a live node. It
 * seeds one log document, then checks the request attributes and model of the cluster page. It
 * then creates an alias, saves a stored query, lists it and runs it. One MockHttpSession is shared
 * by the show call and the query_data calls, so later runs see whatever the show page kept in it.
 * The last loop adds a newer nested field and queries both through the index and through the
 * alias.
 */
package caltanor.tools.spring;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import java.util.List;
import java.util.Map;

import org.elasticsearch.client.Client;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

import caltanor.tools.TestNodes;
import caltanor.tools.elasticsearch.bean.ClusterState;
import caltanor.tools.elasticsearch.bean.Shard;
import caltanor.tools.spring.bean.Query;

public class ElasticMonitorActionTest extends SpringWebBase {

	@Test
	public void showsClusterAndRunsStoredQueries() throws Exception {
		Client client = TestNodes.elasticsearch().client();
		// The existence check lets the test run again on the same node without failing on an index
		// that is already there.
		if (!client.admin().indices().prepareExists("caltanor-spring").get().isExists())
			client.admin().indices().prepareCreate("caltanor-spring").get();
		// setRefresh(true) makes document 1 searchable at once, so the single-hit total asserted
		// later does not wait on a refresh interval.
		client.prepareIndex("caltanor-spring", "log", "1").setSource("{\"message\":\"hello\",\"level\":{\"name\":\"INFO\"}}").setRefresh(true).get();
		// Waiting for yellow status means the primary shard is allocated, which the STARTED
		// assertion below relies on.
		client.admin().cluster().prepareHealth("caltanor-spring").setWaitForYellowStatus().get();

		MockHttpSession session = new MockHttpSession();
		MvcResult show = call(get("/caltanor_ui/monitor/elastic").session(session));
		ClusterState state = (ClusterState) show.getRequest().getAttribute("cluster_state");
		assertFalse(show.getModelAndView().getModel().containsKey("elastic_username"));
		assertFalse(show.getModelAndView().getModel().containsKey("elastic_password"));
		// The message field was mapped dynamically from a JSON string value, so its mapping type
		// reads "string".
		assertEquals("string", state.getMetadata().getIndices().get("caltanor-spring").getMappings().get("log").getProperties().get("message").getType());
		assertEquals(1, ((List<?>) show.getRequest().getAttribute("nodes")).size());
		// shardsMap holds a two-dimensional shard array per index, and the check takes the first
		// element of its first row.
		Shard shard = ((Map<String, Shard[][]>) show.getRequest().getAttribute("shardsMap")).get("caltanor-spring")[0][0];
		assertEquals("STARTED", shard.getState());
		// Only the opening of the raw JSON body is checked, not its full content.
		assertTrue(call(get("/caltanor_ui/monitor/elastic/cluster_state")).getResponse().getContentAsString().contains("\"state\":{\"cluster_name\""));

		// The alias made here is reused by the final loop, which saves a query against it.
		call(post("/caltanor_ui/monitor/elastic/create_alias").param("name", "caltanor-spring").param("alias", "caltanor-alias"));
		assertTrue(client.admin().indices().prepareAliasesExist("caltanor-alias").get().exists());

		String saved = call(post("/caltanor_ui/monitor/elastic/save_query").param("name", "caltanor-spring-q").param("indices", "caltanor-spring")
				.param("types", "log").param("query", "{\"match\":{\"message\":\"hello\"}}")).getResponse().getContentAsString();
		assertTrue(saved, saved.contains("\"success\":true"));
		// The list may hold other stored queries, so only the presence of this name is checked.
		List<Query> queries = (List<Query>) model(get("/caltanor_ui/monitor/elastic/query"), "queries");
		boolean listed = false;
		for (Query q : queries)
			listed |= q.getName().equals("caltanor-spring-q");
		assertTrue(listed);

		Map<String, Object> model = call(get("/caltanor_ui/monitor/elastic/query_data").param("name", "caltanor-spring-q").session(session)).getModelAndView().getModel();
		// The model holds total as a Long, so the expected value must be 1L for assertEquals to
		// match.
		assertEquals(1L, model.get("total"));
		// Nested objects are flattened into dotted column names, so the row's level.name column
		// holds "INFO".
		assertEquals("INFO", ((List<Map>) model.get("data")).get(0).get("level.name"));
		assertTrue(((List<?>) model.get("cols")).contains("_json"));
		assertEquals("string", ((Map<?, ?>) model.get("types")).get("level.name"));

		// a nested field newer than the session's cluster state, and an alias in place of the index
		client.prepareIndex("caltanor-spring", "log", "2").setSource("{\"message\":\"bye\",\"extra\":{\"code\":\"x\"}}").setRefresh(true).get();
		// Each pass overwrites the same saved query, first naming the index and then the alias,
		// and both must find every document.
		for (String indices : new String[] { "caltanor-spring", "caltanor-alias" }) {
			call(post("/caltanor_ui/monitor/elastic/save_query").param("name", "caltanor-spring-all").param("indices", indices).param("types", "log")
					.param("query", "{\"match_all\":{}}"));
			// The expected 2 counts document 1 plus document 2, which was added after the
			// session's cluster state was taken.
			assertEquals(2L, model(get("/caltanor_ui/monitor/elastic/query_data").param("name", "caltanor-spring-all").session(session), "total"));
		}
	}
}
