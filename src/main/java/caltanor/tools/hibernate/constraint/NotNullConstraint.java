/*
 * Represents an IS NOT NULL condition on one property, built on the single-key base with that
 * operator. Its in-memory match is the inverse of the inherited check.
 */
package caltanor.tools.hibernate.constraint;

import java.util.Map;

import caltanor.tools.hibernate.constraint.abs.SingleKeyConstraint;

/**
 * 不为空条件 IS NOT NULL
 */
public class NotNullConstraint extends SingleKeyConstraint {

    public NotNullConstraint(String property) {
        super(property, IS_NOT_NULL);
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        return !super.isMatch(map);
    }

    public String getProperty() {
        return property;
    }
}
