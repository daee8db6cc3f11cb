/*
 * Represents the WHERE keyword as a query element, indented when printing. Its stored class does
 * not affect the output, and its description is a fixed word.
 */
package caltanor.tools.hibernate.others;

import caltanor.tools.hibernate.constraint.InquiryElement;

/**
 * WHERE 关键字
 */
public class Where extends InquiryElement {

    @Override
    public Where setC(Class c) {
        this.c = c;
        return this;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) {
        return getIndent(print, printLevel) + WHERE;
    }

    @Override
    public String getDescription() {
        return "条件";
    }
}
