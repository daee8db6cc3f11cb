/*
 * Fluent interface for adding WHERE conditions; every method returns an AddConstraintInter so that
 * calls can be chained. Besides add for a ready-made Constraint, the convenience methods take a
 * property name and build one comparison, IN or NOT IN over a collection, array, subquery or
 * filtered values, LIKE, a null check, an OR group or a BETWEEN range.
 */
package caltanor.tools.hibernate;

import java.util.Collection;

import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.constraint.abs.Constraint;

/**
 * 可添加条件的元素（Inquiry、Case、CombinedConstraint、JoinElement）
 */
public interface AddConstraintInter {

    AddConstraintInter add(Constraint constraint);

    AddConstraintInter addEq(String property, Object value);

    AddConstraintInter addGe(String property, Object value);

    AddConstraintInter addGt(String property, Object value);

    /**
     * Takes a raw Collection, so elements of any type are accepted.
     */
    AddConstraintInter addIn(String property, Collection collection);

    <T> AddConstraintInter addIn(String property, Collection<T> collection, PropertyFilter<T> filter);

    AddConstraintInter addIn(String property, Inquiry inquiry);

    AddConstraintInter addIn(String property, Object... objects);

    AddConstraintInter addIn(String property, Object[] value, PropertyFilter filter);

    AddConstraintInter addNotIn(String property, Collection collection);

    AddConstraintInter addNotIn(String property, Object... array);

    AddConstraintInter addNotIn(String property, Inquiry inquiry);

    AddConstraintInter addNotIn(String property, int[] ints);

    AddConstraintInter addIsNull(String property);

    AddConstraintInter addLe(String property, Object value);

    AddConstraintInter addLike(String property, String value);

    /**
     * Unlike the other methods, this one takes the property as an Object.
     */
    AddConstraintInter addLt(Object property, Object value);

    AddConstraintInter addNe(String property, Object value);

    AddConstraintInter addNotNull(String property);

    AddConstraintInter addOr(InquiryElement... elements);

    AddConstraintInter addBetween(String property, Object from, Object to);
}
