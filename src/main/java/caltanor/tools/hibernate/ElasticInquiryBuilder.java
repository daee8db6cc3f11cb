/*
 * Turns an Inquiry into an Elasticsearch query. initElasticSearch points a SearchRequestBuilder at
 * the index and type mapped for the inquiry's class, installs the bool query from
 * getQueryBuilder(Inquiry) and adds sorts from the inquiry's Order. Each constraint goes through
 * append, which asks the per-element getQueryBuilder for a query and files it under must or
 * mustNot. Comparison constraints are first grouped by property so that a lower and an upper bound
 * merge into one range query. createQueryIfNested wraps field names whose head is a nested-mapped
 * object in nested queries.
 */
package caltanor.tools.hibernate;

import caltanor.tools.json.Conceal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.search.sort.SortOrder;

import caltanor.tools.elasticsearch.CreateMapping;
import caltanor.tools.elasticsearch.bean.SearchRequest;
import caltanor.tools.elasticsearch.mapping.annotations.NotIndexField;
import caltanor.tools.elasticsearch.mapping.enums.FieldType;
import caltanor.tools.elasticsearch.service.inter.ElasticSearchService;
import caltanor.tools.elasticsearch.utils.MappingUtils;
import caltanor.tools.hibernate.constraint.BetweenConstraint;
import caltanor.tools.hibernate.constraint.EqualConstraint;
import caltanor.tools.hibernate.constraint.GreatOrEqualThanConstraint;
import caltanor.tools.hibernate.constraint.GreatThanConstraint;
import caltanor.tools.hibernate.constraint.InConstraint;
import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.constraint.IsNullConstraint;
import caltanor.tools.hibernate.constraint.LessOrEqualThanConstraint;
import caltanor.tools.hibernate.constraint.LessThanConstraint;
import caltanor.tools.hibernate.constraint.LikeConstraint;
import caltanor.tools.hibernate.constraint.NotEqualConstraint;
import caltanor.tools.hibernate.constraint.NotInConstraint;
import caltanor.tools.hibernate.constraint.NotNullConstraint;
import caltanor.tools.hibernate.constraint.abs.CombinedConstraint;
import caltanor.tools.hibernate.constraint.abs.Constraint;
import caltanor.tools.hibernate.constraint.abs.GreatOrLessThanConstraint;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;
import caltanor.tools.utils.FieldUtil;
import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * Every member is static; the only state is the search service shared by all calls.
 */
public class ElasticInquiryBuilder {

  /**
   * Read only by the In branch, which runs a sub-inquiry through it; it must be set through
   * setElasticSearchService before such a constraint is built, otherwise the search call throws
   * NullPointerException.
   */
  private static ElasticSearchService elasticSearchService;

  public static void setElasticSearchService(ElasticSearchService service){
    elasticSearchService = service;
  }

  /**
   * Index and type names come from the mapping of the inquiry's class through MappingUtils.
   */
  public static SearchRequest initElasticSearch(SearchRequestBuilder builder, Inquiry inquiry){
    String indexName = MappingUtils.getIndexName(inquiry.getC());
    String typeName = MappingUtils.getType(inquiry.getC());

    builder.setIndices(indexName);
    builder.setTypes(typeName);

    builder.setQuery(getQueryBuilder(inquiry));

    Order order = inquiry.getOrder();

    if(order != null){
      List<InquiryElement> elements = order.getElements();
      for (InquiryElement element : elements) {
        try {
          // With no alias, no SQL and no printing, each order element renders as a field name that
          // is used as the sort key, and every key gets the Order's single direction. A key that
          // cannot be resolved only prints a stack trace and is skipped, so the other sorts stay
          // in place.
          String sortField = element.getExp(null,false,false,0);
          builder.addSort(sortField,order.getDesc()==true ? SortOrder.DESC:SortOrder.ASC);
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (NoIdFieldFoundException e) {
          e.printStackTrace();
        } catch (NoJoinFieldFoundException e) {
          e.printStackTrace();
        }
      }
    }

    return new SearchRequest(builder,inquiry.getC());
  }

  public static QueryBuilder getQueryBuilder(Inquiry inquiry){
    BoolQueryBuilder builder = QueryBuilders.boolQuery();

    // range constraints are grouped per property so that bounds can be merged into one range query
    Map<String,List<GreatOrLessThanConstraint>> rangeQueryElementMap = new HashMap<>();

    // Non-range constraints are appended as they come, while range constraints are collected here
    // and emitted after the loop as one query per property.
    for(Constraint element: inquiry.getConstraints()){
      if(element instanceof GreatOrLessThanConstraint){

        if(rangeQueryElementMap.get(((GreatOrLessThanConstraint) element).getProperty()) == null){
          rangeQueryElementMap.put(((GreatOrLessThanConstraint) element).getProperty(),new ArrayList<>());
        }

        rangeQueryElementMap
            .get(((GreatOrLessThanConstraint) element).getProperty())
            .add((GreatOrLessThanConstraint) element);

      }else{
        // A failing constraint only prints its stack trace, and the remaining constraints still
        // build, so the resulting query has fewer conditions.
        try {
          append(builder,element);
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (NoJoinFieldFoundException e) {
          e.printStackTrace();
        } catch (NoIdFieldFoundException e) {
          e.printStackTrace();
        }
      }
    }

    if(rangeQueryElementMap.size()>0){
      for (String property : rangeQueryElementMap.keySet()) {
        List<GreatOrLessThanConstraint> elements =  rangeQueryElementMap.get(property);

        // A lone bound takes the normal path, e.g. only GreatThan(age, 18) gives a range query
        // with gt 18.
        if(elements.size()==1){
          try {
            append(builder,elements.get(0));
          } catch (NoSuchFieldException e) {
            e.printStackTrace();
          } catch (NoJoinFieldFoundException e) {
            e.printStackTrace();
          } catch (NoIdFieldFoundException e) {
            e.printStackTrace();
          }
        }else if (elements.size()==2){
          // Two bounds share one range query: GreatOrEqualThan(age, 18) plus LessThan(age, 65)
          // give gte 18 and lt 65. The field name takes the first element's path prefix, and
          // nesting is decided from the bare property.
          RangeQueryBuilder rangeQueryBuilder = QueryBuilders.rangeQuery(appendPath(elements.get(0), property));
          setRange(rangeQueryBuilder,elements.get(0));
          setRange(rangeQueryBuilder,elements.get(1));
          builder.must(createQueryIfNested(elements.get(0), property, rangeQueryBuilder));
        }else{
          try {
            // Three or more bounds on one property add no query for that property at all; only a
            // stack trace is printed.
            throw new Exception("range element for each property cannot be more than 2");
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

      }
    }

    return builder;
  }


  /**
   * NotEqual and NotIn build positive term queries, and IsNull builds an exists query, so placing
   * them under mustNot yields "differs", "not among" and "field missing". A null query, as for an
   * unknown type or an In with no values, adds nothing.
   */
  public static void append(BoolQueryBuilder query, ElasticQueryElement element) throws NoSuchFieldException, NoJoinFieldFoundException, NoIdFieldFoundException {
    if(getQueryBuilder(element)!=null){
      if(element instanceof NotEqualConstraint ||
          element instanceof NotInConstraint ||
          element instanceof IsNullConstraint){
        query.mustNot(getQueryBuilder(element));
      }else {
        query.must(getQueryBuilder(element));
      }
    }
  }

  /**
   * Sets one bound on the shared builder according to the subclass; any other GreatOrLessThan
   * subclass leaves the builder unchanged.
   */
  private static void setRange(RangeQueryBuilder builder, GreatOrLessThanConstraint constraint){
    if(constraint instanceof GreatThanConstraint){
      builder.gt(constraint.getValue());
    }else if(constraint instanceof GreatOrEqualThanConstraint){
      builder.gte(constraint.getValue());
    }else if(constraint instanceof  LessThanConstraint){
      builder.lt(constraint.getValue());
    }else if(constraint instanceof  LessOrEqualThanConstraint){
      builder.lte(constraint.getValue());
    }
  }

  /**
   * Maps one constraint type to one query and returns null for unknown types. The checks run in a
   * fixed order, so an element matches the first branch for any type it is an instance of.
   */
  public static QueryBuilder getQueryBuilder(ElasticQueryElement element) throws NoSuchFieldException, NoJoinFieldFoundException, NoIdFieldFoundException {
    if(element instanceof BetweenConstraint){
      // Unlike the comparison branches, the field name here carries no path prefix.
      return createQueryIfNested(element, ((BetweenConstraint) element).getProperty(), QueryBuilders.rangeQuery(((BetweenConstraint) element).getProperty())
          .from(((BetweenConstraint) element).getFrom())
          .to(((BetweenConstraint) element).getTo()));

    }else if(element instanceof EqualConstraint){
      return createQueryIfNested(element, ((EqualConstraint) element).getProperty().toString(), QueryBuilders.termQuery(appendPath(element, ((EqualConstraint) element).getProperty().toString()), ((EqualConstraint) element).getValue()));

    }else if(element instanceof GreatOrEqualThanConstraint){
      return createQueryIfNested(element, ((GreatOrEqualThanConstraint) element).getProperty().toString(),QueryBuilders.rangeQuery(appendPath(element, ((GreatOrEqualThanConstraint) element).getProperty().toString()))
          .gte(((GreatOrEqualThanConstraint) element).getValue()));

    }else if(element instanceof GreatThanConstraint){
      return createQueryIfNested(element, ((GreatThanConstraint) element).getProperty().toString(),QueryBuilders.rangeQuery(appendPath(element, ((GreatThanConstraint) element).getProperty().toString()))
          .gt(((GreatThanConstraint) element).getValue()));

    }else if(element instanceof InConstraint){
      // An In with a sub-inquiry first looks for a field on this element's class whose type is the
      // sub-inquiry's class. If one exists, the sub-inquiry's constraints are applied against that
      // embedded object instead of being searched separately.
      Inquiry inquiry = ((InConstraint) element).getInquiry();

      if(inquiry!=null){

        Field field = findObjectField(element.getC(),inquiry.getC());

        if(field!=null){
          boolean isRaw = FieldUtil.isRawType(field);
          // The sub-inquiry's path is set to the field name before its constraints are built; when
          // FieldUtil.isRawType reports true, the result is wrapped in a nested query rooted at
          // that field.
          inquiry.setPath(field.getName());
          if(isRaw){
            return QueryBuilders.nestedQuery(field.getName(), getQueryBuilder(inquiry));
          }else{
            return getQueryBuilder(inquiry);
          }
        }

        // With no such field, the sub-inquiry runs as its own search, and the returned collection
        // is stored on the constraint and then used as the terms below.
        Collection collection = elasticSearchService.search(inquiry);
        ((InConstraint) element).setCollection(collection);
      }
      // An In with neither a search result nor a preset collection yields null and so is skipped
      // by append.
      if(((InConstraint) element).getCollection()!=null){
        return createQueryIfNested(element, ((InConstraint) element).getProperty(), QueryBuilders.termsQuery(((InConstraint) element).getProperty(), ((InConstraint) element).getCollection()));
      }

    }else if(element instanceof IsNullConstraint){
      return createQueryIfNested(element, ((IsNullConstraint) element).getProperty(), QueryBuilders.existsQuery(((IsNullConstraint) element).getProperty()));

    }else if(element instanceof LessOrEqualThanConstraint){
      return createQueryIfNested(element, ((LessOrEqualThanConstraint) element).getProperty().toString(),QueryBuilders.rangeQuery(appendPath(element, ((LessOrEqualThanConstraint) element).getProperty().toString()))
          .lte(((LessOrEqualThanConstraint) element).getValue()));

    }else if(element instanceof LessThanConstraint){
      return createQueryIfNested(element, ((LessThanConstraint) element).getProperty().toString(),QueryBuilders.rangeQuery(appendPath(element, ((LessThanConstraint) element).getProperty().toString()))
          .lt(((LessThanConstraint) element).getValue()));

    }else if(element instanceof LikeConstraint){
      // The value is wrapped in asterisks for a contains match: "ann" becomes "*ann*", which
      // matches "joanna".
      return createQueryIfNested(element, ((LikeConstraint) element).getProperty().toString(),
            QueryBuilders.wildcardQuery(((LikeConstraint) element).getProperty().toString(),
                "*" + ((LikeConstraint) element).getValue() + "*"));

    } else if(element instanceof NotEqualConstraint){
      // Built as a positive term query; append and the OR branch negate it.
      return createQueryIfNested(element, ((NotEqualConstraint) element).getProperty().toString(),
            QueryBuilders.termQuery(((NotEqualConstraint) element).getProperty().toString(), ((NotEqualConstraint) element).getValue()));


    }else if(element instanceof NotInConstraint){
        return createQueryIfNested(element, ((NotInConstraint) element).getProperty(),
            QueryBuilders.termsQuery(((NotInConstraint) element).getProperty(), ((NotInConstraint) element).getCollection()));

    }else if(element instanceof NotNullConstraint){
        // Like IsNull this is an exists query, but append places it under must.
        return createQueryIfNested(element, ((NotNullConstraint) element).getProperty(),
            QueryBuilders.existsQuery(((NotNullConstraint) element).getProperty()));

    }else if(element instanceof CombinedConstraint){

      // The children are combined into a fresh bool query that becomes a single clause of the
      // caller's query.
      BoolQueryBuilder query = QueryBuilders.boolQuery();

      for (InquiryElement el : ((CombinedConstraint) element).getList()) {
        if(el instanceof ElasticQueryElement){
          // The connector is compared exactly, so only "OR" and "AND" are recognised; any other
          // value leaves the bool query empty.
          if(((CombinedConstraint) element).getConnector().equals("OR")){
            try {
              QueryBuilder should = getQueryBuilder((ElasticQueryElement) el);
              if(el instanceof NotEqualConstraint || el instanceof NotInConstraint || el instanceof IsNullConstraint){
                should = QueryBuilders.boolQuery().mustNot(should);// a negative constraint matches where its query does not
              }
              query.should(should);
            } catch (NoSuchFieldException e) {
              e.printStackTrace();
            } catch (NoJoinFieldFoundException e) {
              e.printStackTrace();
            } catch (NoIdFieldFoundException e) {
              e.printStackTrace();
            }
          }else if(((CombinedConstraint) element).getConnector().equals("AND")){
            // Under AND each child goes through append, so negative children land in mustNot just
            // as they do at top level.
            append(query,(ElasticQueryElement) el);
          }
        }
      }
      return query;
    }

    // Reached for unknown types and for an In without a collection.
    return null;
  }


  /**
   * Path "items" and field "price" give "items.price"; with no path the field is returned as is.
   */
  protected static String appendPath(ElasticQueryElement element,String s){
    if(element.getPath()!=null){
      return element.getPath()+"."+s;
    }else{
      return s;
    }
  }
 /**
  * Only the segment before the first dot is checked. For "items.price", the field "items" is
  * looked up on the element's class, and if its mapping type is nested the query is wrapped in
  * nestedQuery("items", ...). Plain properties, and dotted ones whose head is not nested, pass
  * through unchanged.
  */
 protected static QueryBuilder createQueryIfNested(ElasticQueryElement element,String property,QueryBuilder queryBuilder){
   if(property.contains(".")){
     String p = property.substring(0,property.indexOf("."));
     Field field = element.getField(p);
     if(CreateMapping.getType(field) == FieldType.nested_type){
       return QueryBuilders.nestedQuery(p,queryBuilder);
     }
   }
   return queryBuilder;
  }


  /**
   * Scans the fields of c, inherited ones included, and skips those marked NotIndexField or
   * Conceal. It returns the first field whose class from FieldUtil.getClass is exactly toFind,
   * with no subclass match, and null when there is none.
   */
  public static Field findObjectField(Class c, Class toFind){

    List<Field> fields = FieldUtils.getAllFieldsList(c);

    for (Field field : fields) {

      if(field.getAnnotation(NotIndexField.class) == null && field.getAnnotation(Conceal.class) == null){
        if(FieldUtil.getClass(field) == toFind){
          return field;
        }
      }

    }
    return null;
  }
}
