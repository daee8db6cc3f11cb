/*
 * Declares the searches: Inquiry-based searches that return result lists, with optional paging and
 * source includes, and one raw-query search that returns the Elasticsearch response.
 */
package caltanor.tools.elasticsearch.service.inter;

import java.util.List;

import org.elasticsearch.action.search.SearchResponse;

import caltanor.tools.beans.Pager;
import caltanor.tools.hibernate.Inquiry;

public interface ElasticSearchService {

    List search(Inquiry inquiry);

    List search(Inquiry inquiry, Pager pager);

    SearchResponse search(String query, String indices, String types, String[] includes, String[] excludes, Pager pager);

    List search(Inquiry inquiry, String[] includes, Pager pager);

}
