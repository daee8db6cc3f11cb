/*
 * IS NULL condition on one property; getProperty exposes the protected property name kept by the
 * base class.
 */
package caltanor.tools.hibernate.constraint;

import caltanor.tools.hibernate.constraint.abs.SingleKeyConstraint;

/**
 * 为空条件 IS NULL
 */
public class IsNullConstraint extends SingleKeyConstraint {

    public IsNullConstraint(String property) {
        super(property, IS_NULL);
    }

    public String getProperty() {
        return property;
    }
}
