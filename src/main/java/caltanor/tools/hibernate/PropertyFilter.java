/*
 * Extracts, from one object, the value to use in a condition, for example when building an IN list
 * from a collection.
 */
package caltanor.tools.hibernate;

/**
 * 从对象中取出用于条件的值
 */
public interface PropertyFilter<T> {

    Object getValue(T t);
}
