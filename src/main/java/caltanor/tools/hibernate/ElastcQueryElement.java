/*
 * Base for inquiry elements that translate themselves into Elasticsearch queries. A subclass
 * builds a QueryBuilder and can pass it through createQueryIfNested, which wraps it in a nested
 * query when the property's parent field is mapped as nested. The search service comes in through
 * a setter.
 */
package caltanor.tools.hibernate;

import java.lang.reflect.Field;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

import caltanor.tools.elasticsearch.CreateMapping;
import caltanor.tools.elasticsearch.mapping.enums.FieldType;
import caltanor.tools.elasticsearch.service.inter.ElasticSearchService;
import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

public abstract class ElastcQueryElement extends InquiryElement {

    protected ElasticSearchService elasticSearchService;

    public abstract QueryBuilder getQueryBuilder() throws NoSuchFieldException, NoJoinFieldFoundException, NoIdFieldFoundException;

    protected QueryBuilder createQueryIfNested(String property, QueryBuilder queryBuilder){
        // For example, "items.price" with items mapped as nested_type becomes nestedQuery("items",
        // query). A plain "price", or a parent that is not nested, returns the query unchanged.
        // Only the first segment is checked.
        if (property.contains(".")) {
            String p = property.substring(0, property.indexOf("."));
            Field field = getField(p);
            if (CreateMapping.getType(field) == FieldType.nested_type) {
                return QueryBuilders.nestedQuery(p, queryBuilder);
            }
        }
        return queryBuilder;
    }

    public void setElasticSearchService(ElasticSearchService elasticSearchService){
        this.elasticSearchService = elasticSearchService;
    }
}
