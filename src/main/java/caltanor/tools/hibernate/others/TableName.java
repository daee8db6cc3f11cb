/*
 * Emits the FROM target from getTableName(isSql) followed by the given alias. AS is placed between
 * them only in SQL, giving name AS alias, versus name alias in HQL.
 */
package caltanor.tools.hibernate.others;

import caltanor.tools.hibernate.constraint.InquiryElement;

/**
 * FROM 后的表名（SQL）或类名（HQL）及别名
 */
public class TableName extends InquiryElement {

    public TableName(Class c) {
        this.c = c;
    }

    @Override
    public TableName setC(Class c) {
        this.c = c;
        return this;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) {
        return getIndent(print, printLevel) + getTableName(isSql) + (isSql ? " " + AS + " " : " ") + otherName;
    }

    @Override
    public String getDescription() {
        return getClassName();
    }
}
