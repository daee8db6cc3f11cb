/*
 * Lets a type supply a map from its field names to the property names that conditions use when
 * matching it.
 */
package caltanor.tools.hibernate;

import java.util.Map;

/**
 * 实体类匹配条件时，字段名到条件属性名的替换表
 */
public interface Matchable {

    Map<String, String> getReplaceMap();
}
