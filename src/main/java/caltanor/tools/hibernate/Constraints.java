/*
 * Static factory that turns property names and values into constraint objects, so callers such as
 * Case can compose conditions without naming the concrete classes. Most methods build one object
 * and pass their arguments straight through. and, or and combined merge several conditions into
 * one. The in-list forms accept a collection, an array, a sub-inquiry, or values together with a
 * PropertyFilter.
 */
package caltanor.tools.hibernate;

import java.util.Arrays;
import java.util.Collection;

import caltanor.tools.hibernate.constraint.AndConstraint;
import caltanor.tools.hibernate.constraint.BetweenConstraint;
import caltanor.tools.hibernate.constraint.ComparePropertyConstraint;
import caltanor.tools.hibernate.constraint.EqPropertyConstraint;
import caltanor.tools.hibernate.constraint.EqualConstraint;
import caltanor.tools.hibernate.constraint.GreatOrEqualThanConstraint;
import caltanor.tools.hibernate.constraint.GreatThanConstraint;
import caltanor.tools.hibernate.constraint.InConstraint;
import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.constraint.IsNullConstraint;
import caltanor.tools.hibernate.constraint.LessOrEqualThanConstraint;
import caltanor.tools.hibernate.constraint.LessThanConstraint;
import caltanor.tools.hibernate.constraint.LikeConstraint;
import caltanor.tools.hibernate.constraint.NotEqualConstraint;
import caltanor.tools.hibernate.constraint.NotInConstraint;
import caltanor.tools.hibernate.constraint.NotNullConstraint;
import caltanor.tools.hibernate.constraint.OrConstraint;
import caltanor.tools.hibernate.constraint.abs.CombinedConstraint;
import caltanor.tools.hibernate.constraint.abs.Constraint;

public class Constraints {

    public static Constraint and(Constraint... conditions) {
        return new AndConstraint(conditions);
    }

    /**
     * Unlike and, this takes a Collection and builds a CombinedConstraint directly instead of an
     * AndConstraint.
     */
    public static Constraint combined(Collection<Constraint> condition) {
        return new CombinedConstraint(condition);
    }

    public static Constraint eq(String property, Object value) {
        return new EqualConstraint(property, value);
    }

    public static Constraint eqProperty(String property1, String property2) {
        return new EqPropertyConstraint(property1, property2);
    }

    /**
     * Compares two properties with the fixed operator "<", so ltProperty("start", "end") means
     * start < end.
     */
    public static Constraint ltProperty(String property1, String property2) {
        return new ComparePropertyConstraint(property1, property2, "<");
    }

    public static Constraint ge(String property, Object value) {
        return new GreatOrEqualThanConstraint(property, value);
    }

    public static Constraint gt(String property, Object value) {
        return new GreatThanConstraint(property, value);
    }

    public static Constraint in(String property, Collection<?> collection) {
        return new InConstraint(property, collection);
    }

    public static Constraint notIn(String property, Collection<?> collection) {
        return new NotInConstraint(property, collection);
    }

    /**
     * Takes a sub-inquiry in place of a value list.
     */
    public static Constraint notIn(String property, Inquiry inquiry) {
        return new NotInConstraint(property, inquiry);
    }

    public static Constraint in(String property, Inquiry inquiry) {
        return new InConstraint(property, inquiry);
    }

    public static Constraint in(String property, Object[] objects) {
        // Arrays.asList wraps the array in a fixed-size list backed by it, so later writes to the
        // array show through. A null array throws NullPointerException.
        return new InConstraint(property, Arrays.asList(objects));
    }

    public static Constraint isNull(String property) {
        return new IsNullConstraint(property);
    }

    public static Constraint le(String property, Object value) {
        return new LessOrEqualThanConstraint(property, value);
    }

    public static Constraint like(String property, String value) {
        return new LikeConstraint(property, value);
    }

    /**
     * Unlike the other comparisons, the property here is typed Object.
     */
    public static Constraint lt(Object property, Object value) {
        return new LessThanConstraint(property, value);
    }

    public static Constraint ne(String property, Object value) {
        return new NotEqualConstraint(property, value);
    }

    /**
     * Varargs form. notIn("state", 1, 2) builds the list [1, 2], and a single Object[] argument is
     * spread into its elements. A primitive array such as int[] would arrive as one element, which
     * is why Case boxes ints first.
     */
    public static Constraint notIn(String property, Object... objects) {
        return new NotInConstraint(property, Arrays.asList(objects));
    }

    public static Constraint notNull(String property) {
        return new NotNullConstraint(property);
    }

    public static Constraint or(InquiryElement... elements) {
        return new OrConstraint(elements);
    }

    public static Constraint or(Constraint... constraints) {
        return new OrConstraint(constraints);
    }

    /**
     * Takes an array of inquiries, rather than constraints, as the alternatives.
     */
    public static Constraint or(Inquiry[] inquiries) {
        return new OrConstraint(inquiries);
    }

    /**
     * Produces exactly what eq produces; only the method name differs.
     */
    public static Constraint update(String property, Object value) {
        return new EqualConstraint(property, value);
    }

    public static Constraint in(String property, Object[] value, PropertyFilter filter) {
        // The PropertyFilter is passed to InConstraint together with the raw values.
        return new InConstraint(property, value, filter);
    }

    public static Constraint in(String property, Collection collection, PropertyFilter filter) {
        return new InConstraint(property, collection, filter);
    }


    /**
     * from and to are passed to BetweenConstraint in that order.
     */
    public static Constraint between(String property, Object from, Object to) {
        return new BetweenConstraint(property, from, to);
    }
}
