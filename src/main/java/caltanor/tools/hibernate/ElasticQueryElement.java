/*
 * Abstract base for inquiry elements that ElasticInquiryBuilder turns into Elasticsearch queries;
 * each element carries its own settable search service.
 */
package caltanor.tools.hibernate;

import caltanor.tools.elasticsearch.service.inter.ElasticSearchService;
import caltanor.tools.hibernate.constraint.InquiryElement;

public abstract class ElasticQueryElement extends InquiryElement {

  protected ElasticSearchService elasticSearchService;

  public void setElasticSearchService(ElasticSearchService elasticSearchService) {
    this.elasticSearchService = elasticSearchService;
  }
}
