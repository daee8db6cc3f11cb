/*
 * Wraps a single property in DISTINCT(...) for query text, resolving the property through
 * Property.property with the inherited class. The inner element renders with the caller's alias
 * and print settings, and getDescription returns null.
 */
package caltanor.tools.hibernate.function;

import caltanor.tools.hibernate.Property;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

/**
 * 去重 DISTINCT(property)
 */
public class Distinct extends Function {

    public Distinct(String property) {
        name = "DISTINCT";
        element = Property.property(property, c);
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        return name + "(" + element.getExp(otherName, isSql, print, printLevel) + ")";
    }

    @Override
    public String getDescription() {
        return null;
    }
}
