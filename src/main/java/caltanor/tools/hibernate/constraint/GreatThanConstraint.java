/*
 * Greater-than condition; in-memory matching needs a positive compareWith result, and a null
 * result counts as no match.
 */
package caltanor.tools.hibernate.constraint;

import java.util.Map;

import caltanor.tools.hibernate.constraint.abs.GreatOrLessThanConstraint;

/**
 * 大于条件 &gt;
 */
public class GreatThanConstraint extends GreatOrLessThanConstraint {

    public GreatThanConstraint(String property, Object value) {
        super(property, ">", value);
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        Integer r = compareWith(map);
        return r != null && r > 0;
    }
}
