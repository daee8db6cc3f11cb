/*
 * Combines child conditions with AND: the constructors fill the inherited element list, and
 * isMatch checks a row map against every child in order.
 */
package caltanor.tools.hibernate.constraint;

import java.util.List;
import java.util.Map;

import caltanor.tools.hibernate.constraint.abs.CombinedConstraint;
import caltanor.tools.hibernate.constraint.abs.Constraint;

/**
 * AND条件
 *
 */
public class AndConstraint extends CombinedConstraint {
    public AndConstraint() {
        super(AND);
    }
    
    public AndConstraint(List<InquiryElement> list) {
        this();
        this.list = list;
    }
    
    public AndConstraint(Constraint... condition) {
        this();
        for (Constraint c : condition) {
            this.list.add(c);
        }
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        for (InquiryElement element : list) {
            // An element that is not a Constraint fails the match just like a child that returns
            // false, and an empty list matches.
            if (!(element instanceof Constraint && ((Constraint) element).isMatch(map))) {
                return false;
            }
        }
        return true;
    }
}
