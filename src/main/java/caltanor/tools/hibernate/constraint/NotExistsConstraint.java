/*
 * Represents an EXISTS subquery condition with the operator text changed to NOT EXISTS, and
 * inverts the parent's in-memory match result.
 */
package caltanor.tools.hibernate.constraint;

import java.util.Map;

import caltanor.tools.hibernate.Inquiry;

/**
 * NOT EXISTS (子查询) 条件
 */
public class NotExistsConstraint extends ExistsConstraint {

    public NotExistsConstraint(Inquiry inquiry) {
        super(inquiry);
        this.operation = NOT + " " + EXISTS;
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        return !super.isMatch(map);
    }
}
