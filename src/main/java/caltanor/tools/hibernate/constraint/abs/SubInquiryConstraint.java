/*
 * Base for conditions that test a property against a list of values or a sub-query. setC resolves
 * the property into its first InquiryElement for the owning class. getCollectionString turns a
 * value collection into comma-separated statement text.
 */
package caltanor.tools.hibernate.constraint.abs;

import java.lang.reflect.Array;
import java.util.Collection;

import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.constraint.InquiryElement;

/**
 * 属性对一组值或一个子查询的条件（IN、NOT IN）
 */
public abstract class SubInquiryConstraint extends Constraint {

    protected String property;
    protected Collection collection;
    protected Inquiry inquiry;
    protected InquiryElement element;

    public SubInquiryConstraint(String property) {
        this.property = property;
    }

    @Override
    public SubInquiryConstraint setC(Class c) {
        this.c = c;
        // Only the first element that resolveStr returns is kept, and it gets the same class, so
        // setC must run before element is used.
        element = resolveStr(property, c).get(0);
        element.setC(c);
        return this;
    }

    /**
     * 值列表，字符串作为参数，数组展开
     */
    protected String getCollectionString(Collection collection) {
        StringBuilder sb = new StringBuilder();
        for (Object o : collection) {
            // Arrays inside the collection are flattened one level; for example, a list holding 1
            // and an int[] of 2 and 3 gives 1,2,3.
            if (o != null && o.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(o); i++) {
                    append(sb, Array.get(o, i));
                }
            } else {
                append(sb, o);
            }
        }
        return sb.toString();
    }

    private void append(StringBuilder sb, Object o) {
        // Strings go through parameter(...). Other values, null included, are written with
        // String.valueOf.
        if (sb.length() > 0) sb.append(",");
        sb.append(o instanceof String ? parameter(o) : String.valueOf(o));
    }
}
