/*
 * Supplies the SearchRequestBuilder that each search in the search service starts from.
 */
package caltanor.tools.elasticsearch.service.inter;

import org.elasticsearch.action.search.SearchRequestBuilder;

public interface ElasticService {

    /**
     * get SearchRequestBuilder
     */
    SearchRequestBuilder prepareSearch();

}
