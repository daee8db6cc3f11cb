/*
 * Wraps an Elasticsearch search builder with a target class, runs the search and turns each hit's
 * source JSON into an instance of that class through ObjectUtils.parse. execute must be called
 * first, because total and getData both read the response it stores, and that field stays null
 * until then.
 */
package caltanor.tools.elasticsearch.bean;

import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.SearchHit;

import caltanor.tools.elasticsearch.utils.ObjectUtils;

public class SearchRequest {
	private SearchRequestBuilder builder;
	private SearchResponse response;
	private Class c;
	
	public SearchRequest(SearchRequestBuilder builder, Class c) {
		this.builder = builder;
		this.c = c;
	}
	
	public void execute(){
		// actionGet blocks until the search finishes.
		response = builder.execute().actionGet();
	}

	public long total() {
		// Counts all matching documents, which can be more than the hits returned for this page.
		return response.getHits().totalHits();
	}

	public List getData() {
		List list = new ArrayList();
		for (SearchHit hit : response.getHits()) {
			list.add(ObjectUtils.parse(hit.getSourceAsString(), c));
		}
		return list;
	}

}
