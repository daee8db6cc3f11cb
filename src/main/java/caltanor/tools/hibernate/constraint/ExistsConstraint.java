/*
 * EXISTS condition wrapping a subquery; rendering, in-memory matching and description all delegate
 * to that inquiry.
 */
package caltanor.tools.hibernate.constraint;

import java.util.Map;

import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.constraint.abs.Constraint;

/**
 * EXISTS (子查询) 条件
 */
public class ExistsConstraint extends Constraint {

    protected Inquiry inquiry;
    protected String operation = EXISTS;

    public ExistsConstraint(Inquiry inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public ExistsConstraint setC(Class c) {
        // Sets the class on this constraint only, and the subquery keeps its own.
        this.c = c;
        return this;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) {
        // Renders the subquery as SQL or HQL to match the outer query, indented three levels
        // deeper than printLevel when printed.
        return (print ? getIndent(printLevel + 1) : "") + operation + " ("
                + (isSql ? inquiry.getSql(print, printLevel + 3) : inquiry.getHql(false, print, printLevel + 3)) + ")";
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        // A map matches when it satisfies the subquery's own conditions.
        return inquiry.isMatch(map);
    }

    @Override
    public String getDescription() {
        return operation + " (" + inquiry.getDescription() + ")";
    }
}
