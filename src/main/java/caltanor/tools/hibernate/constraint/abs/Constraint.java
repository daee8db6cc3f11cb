/*
 * Base for filters that can test a row map and describe themselves as text.
 */
package caltanor.tools.hibernate.constraint.abs;

import java.util.Map;

import caltanor.tools.hibernate.ElasticQueryElement;

public abstract class Constraint extends ElasticQueryElement {
    public abstract boolean isMatch(Map<String, Object> map);

    public abstract String getDescription();
}
