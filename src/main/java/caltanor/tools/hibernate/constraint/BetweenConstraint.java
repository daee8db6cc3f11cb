/*
 * Condition that a property lies in an inclusive range. getExp writes it into HQL or SQL text,
 * isMatch tests it against a map of property values, and getDescription renders it with the
 * property's display name.
 */
package caltanor.tools.hibernate.constraint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.constraint.abs.Constraint;
import caltanor.tools.hibernate.constraint.abs.GreatOrLessThanConstraint;

/**
 * 区间条件 BETWEEN from AND to
 */
public class BetweenConstraint extends Constraint {

    private String property;
    private Object from;
    private Object to;

    public BetweenConstraint(String property, Object from, Object to) {
        this.property = property;
        this.from = from;
        this.to = to;
    }

    @Override
    public BetweenConstraint setC(Class c) {
        this.c = c;
        return this;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException {
        // With print set, the expression is indented one level deeper than printLevel. otherName
        // is the alias, which gives text such as a1user_0.age BETWEEN 20 AND 30.
        return (print ? getIndent(printLevel + 1) : "") + otherName + "." + getPropertyName(property, isSql) + " " + BETWEEN + " "
                + getValueString(from) + " " + AND + " " + getValueString(to);
    }

    private String getValueString(Object value) {
        // Dates are inlined as quoted text with second precision. Strings go through
        // parameter(...) and appear in the tests as ? placeholders with the value in the parameter
        // list. Anything else is inlined with String.valueOf.
        if (value instanceof Date) return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) + "'";
        if (value instanceof String) return parameter(value);
        return String.valueOf(value);
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        Object o = map.get(property);
        // Both ends are inclusive. For age 25 with bounds 20 and 30, compare against 20 is not
        // negative and compare against 30 is not positive, so the map matches. A missing or null
        // value never matches.
        return o != null && GreatOrLessThanConstraint.compare(o, from) >= 0 && GreatOrLessThanConstraint.compare(o, to) <= 0;
    }

    @Override
    public String getDescription() {
        return Inquiry.getChineseName(property) + " " + BETWEEN + " " + from + " " + AND + " " + to;
    }

    public String getProperty() {
        return property;
    }

    public Object getFrom() {
        return from;
    }

    public Object getTo() {
        return to;
    }
}
