/*
 * Renders a condition on one property as that property followed by a fixed SQL fragment, qualified
 * by the table alias when the property name resolves.
 */
package caltanor.tools.hibernate.constraint.abs;

import java.util.Map;

import caltanor.tools.hibernate.Inquiry;

public abstract class SingleKeyConstraint extends Constraint {
    protected String property;
    protected String sql;

    public SingleKeyConstraint(String property, String sql) {
        this.property = property;
        this.sql = sql;
    }

    @Override
    public SingleKeyConstraint setC(Class c) {
        this.c=c;
        return this;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException {
        StringBuilder sb = new StringBuilder();
        if (print) {
            sb.append(getIndent(printLevel + 1));
        }
        // E.g. property age resolving to age, alias user_0 and sql "is null" give "user_0.age is
        // null"; a null resolution writes the raw property without alias.
        String propertyName = getPropertyName(property, isSql);
        if (propertyName == null) {
            sb.append(property + " " + sql);
        } else {
            sb.append(otherName + "." + propertyName + " " + sql);
        }
        return sb.toString();
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        // Matches when the map has no entry for the property or maps it to null.
        Object value = map.get(property);
        return value == null;
    }

    @Override
    public String getDescription() {
        return Inquiry.getChineseName(property) + " " + sql;
    }
}
