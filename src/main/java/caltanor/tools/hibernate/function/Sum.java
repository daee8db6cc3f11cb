/*
 * Wraps any query element, such as a property or another function, in SUM(...) when building SQL
 * or HQL text. The inner element renders itself with the same alias and print settings, and
 * getDescription returns null.
 */
package caltanor.tools.hibernate.function;

import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

/**
 * 求和 SUM(element)
 */
public class Sum extends Function {

    public Sum(InquiryElement element) {
        name = "SUM";
        this.element = element;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        return name + "(" + element.getExp(otherName, isSql, print, printLevel) + ")";
    }

    @Override
    public String getDescription() {
        return null;
    }
}
