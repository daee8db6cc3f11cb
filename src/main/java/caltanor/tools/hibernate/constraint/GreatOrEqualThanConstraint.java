/*
 * Greater-than-or-equal condition; in-memory matching counts a compareWith result of 0 or above as
 * a match and a null result as no match.
 */
package caltanor.tools.hibernate.constraint;

import java.util.Map;

import caltanor.tools.hibernate.constraint.abs.GreatOrLessThanConstraint;

/**
 * 大于等于条件 &gt;=
 */
public class GreatOrEqualThanConstraint extends GreatOrLessThanConstraint {

    public GreatOrEqualThanConstraint(String property, Object value) {
        super(property, ">=", value);
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        Integer r = compareWith(map);
        return r != null && r >= 0;
    }
}
