/*
 * Not-equal condition that renders <> and describes itself by the display names of the property
 * and the value.
 */
package caltanor.tools.hibernate.constraint;

import java.util.Map;

import caltanor.tools.hibernate.Inquiry;

/**
 * 不等于条件 &lt;&gt;
 */
public class NotEqualConstraint extends KeyValueConstraint {

    public NotEqualConstraint(String property, Object value) {
        super(property, "<>", value);
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        Object o = map.get(property.toString());
        // A null value matches any non-null field, and otherwise equals decides, so a missing key
        // counts as not equal; value 3 against a map holding 3 gives false.
        return value == null ? o != null : !value.equals(o);
    }

    @Override
    public String getDescription() {
        return Inquiry.getChineseName(property.toString()) + " <> " + Inquiry.getChineseName(property.toString(), value);
    }
}
