/*
 * Base for range comparisons such as greater-than or less-than. It shares how a map's property
 * value is compared with the bound and how the condition is described.
 */
package caltanor.tools.hibernate.constraint.abs;

import java.util.Map;

import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.constraint.KeyValueConstraint;

/**
 * 大于、小于类的范围条件
 */
public abstract class GreatOrLessThanConstraint extends KeyValueConstraint {

    public GreatOrLessThanConstraint(Object property, String operation, Object value) {
        super(property, operation, value);
    }

    @Override
    public String getProperty() {
        return property.toString();
    }

    /**
     * 属性值与指定值比较的结果，属性值为空时为 null
     */
    protected Integer compareWith(Map<String, Object> map) {
        Object o = map.get(getProperty());
        // A missing property value or a null bound gives null rather than a sign, leaving the
        // subclass to decide that case.
        if (o == null || value == null) return null;
        return compare(o, value);
    }

    public static int compare(Object o1, Object o2) {
        if (o1 instanceof Number && o2 instanceof Number) {
            // Numbers of different types are compared as doubles, so Integer 3 against Long 3
            // gives 0. Other values must be Comparable to each other, or a ClassCastException is
            // thrown.
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        return ((Comparable) o1).compareTo(o2);
    }

    @Override
    public String getDescription() {
        return Inquiry.getChineseName(getProperty()) + " " + getOperation() + " " + Inquiry.getChineseName(getProperty(), value);
    }
}
