/*
 * Condition that two properties are equal, built by passing = to ComparePropertyConstraint.
 */
package caltanor.tools.hibernate.constraint;

/**
 * 两个属性相等的条件
 */
public class EqPropertyConstraint extends ComparePropertyConstraint {

    public EqPropertyConstraint(String property1, String property2) {
        super(property1, property2, "=");
    }
}
