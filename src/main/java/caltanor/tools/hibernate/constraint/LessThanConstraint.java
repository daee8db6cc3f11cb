/*
 * Less-than condition whose property is typed Object; in-memory matching needs a negative
 * compareWith result, and a null result counts as no match.
 */
package caltanor.tools.hibernate.constraint;

import java.util.Map;

import caltanor.tools.hibernate.constraint.abs.GreatOrLessThanConstraint;

/**
 * 小于条件 &lt;
 */
public class LessThanConstraint extends GreatOrLessThanConstraint {

    public LessThanConstraint(Object property, Object value) {
        super(property, "<", value);
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        Integer r = compareWith(map);
        return r != null && r < 0;
    }
}
