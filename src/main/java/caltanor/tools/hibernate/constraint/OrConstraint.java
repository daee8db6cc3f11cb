/*
 * Represents an OR group of query elements held in the inherited list. The group matches a map as
 * soon as any member constraint matches it.
 */
package caltanor.tools.hibernate.constraint;

import java.util.List;
import java.util.Map;

import caltanor.tools.hibernate.constraint.abs.CombinedConstraint;
import caltanor.tools.hibernate.constraint.abs.Constraint;

/**
 * OR条件
 *
 */
public class OrConstraint extends CombinedConstraint {
    public OrConstraint() {
        super(OR);
    }

    public OrConstraint(List<InquiryElement> list) {
        // this() runs first so the OR operator is set before the list is assigned or filled.
        this();
        this.list = list;
    }

    public OrConstraint(InquiryElement... elements) {
        this();
        for (InquiryElement element : elements) {
            this.list.add(element);
        }
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        for (InquiryElement element : list) {
            // Elements that are not Constraint instances are skipped, so an empty list, or one
            // with no constraints, yields false.
            if (element instanceof Constraint && ((Constraint) element).isMatch(map)) {
                return true;
            }
        }
        return false;
    }
}
