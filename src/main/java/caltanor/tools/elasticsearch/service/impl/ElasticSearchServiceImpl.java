/*
 * Runs Elasticsearch searches from Inquiry objects and from raw query strings. Each search asks
 * the injected ElasticService for a SearchRequestBuilder and sets paging and source filtering on
 * it. The Inquiry searches then pass the builder and the inquiry to ElasticInquiryBuilder, whose
 * SearchRequest executes and returns the rows. The raw-query search executes the builder itself
 * and returns the SearchResponse. The constructor registers this instance statically with
 * ElasticInquiryBuilder.
 */
package caltanor.tools.elasticsearch.service.impl;

import java.util.List;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import caltanor.tools.beans.Pager;
import caltanor.tools.elasticsearch.bean.SearchRequest;
import caltanor.tools.elasticsearch.service.inter.ElasticSearchService;
import caltanor.tools.elasticsearch.service.inter.ElasticService;
import caltanor.tools.hibernate.ElasticInquiryBuilder;
import caltanor.tools.hibernate.Inquiry;

@Service
public class ElasticSearchServiceImpl implements ElasticSearchService {

    @Autowired
    private ElasticService elasticService;

    /**
     * Registration runs during construction, before Spring injects elasticService, so the
     * registered instance can search only after injection completes.
     */
    public ElasticSearchServiceImpl() {
        ElasticInquiryBuilder.setElasticSearchService(this);  //子查询(InConstraint)通过本服务查询
    }

    @Override
    public List search(Inquiry inquiry, String[] includes, Pager pager) {
        ElasticInquiryBuilder.getQueryBuilder(inquiry);
        SearchRequestBuilder builder = elasticService.prepareSearch();

        builder.setFrom((int) pager.getCurrentIndex());
        builder.setSize(pager.getLimit());

        // When includes is null, no source filter is set and whole documents come back. When
        // includes is given, excludes is passed as null.
        if (includes != null)
            builder.setFetchSource(includes, null);

        SearchRequest searchRequest = ElasticInquiryBuilder.initElasticSearch(builder, inquiry);

        searchRequest.execute();

        // The pager gets the total hit count rather than the page size, so callers can work out
        // the number of pages.
        pager.setCount(searchRequest.total());

        return searchRequest.getData();
    }


    @Override
    public List search(Inquiry inquiry) {
        SearchRequestBuilder builder = elasticService.prepareSearch();

        // With no pager, the size is set to the largest int, so all hits are requested in a single
        // page.
        builder.setSize(Integer.MAX_VALUE);

        SearchRequest searchRequest = ElasticInquiryBuilder.initElasticSearch(builder, inquiry);

        searchRequest.execute();

        return searchRequest.getData();
    }

    @Override
    public List search(Inquiry inquiry, Pager pager) {
        // Delegates with includes set to null, so full documents are fetched.
        return search(inquiry, null, pager);
    }


    @Override
    public SearchResponse search(String query, String indices, String types, String[] includes, String[] excludes, Pager pager) {

        SearchRequestBuilder builder = elasticService.prepareSearch();

        // indices and types are comma-separated lists, for example "a,b" becomes ["a", "b"]. Both
        // must be non-null, or split throws.
        builder.setIndices(indices.split(","));
        builder.setTypes(types.split(","));
        builder.setQuery(query);
        if (includes != null || excludes != null)
            builder.setFetchSource(includes, excludes);
        builder.setFrom((int) pager.getCurrentIndex());
        builder.setSize(pager.getLimit());

        return builder.execute().actionGet();
    }

}
