/*
 * Base for selectable elements that can carry an alias; EntityBuilder uses a non-null alias in
 * place of the property name when it names a result.
 */
package caltanor.tools.hibernate;

import caltanor.tools.hibernate.constraint.InquiryElement;

/**
 * 可带别名的被选择元素（属性、函数）
 */
public abstract class BaseProperty extends InquiryElement {

    protected String byname;

    public String getByname() {
        return byname;
    }
}
