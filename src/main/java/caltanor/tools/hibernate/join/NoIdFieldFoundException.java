/*
 * A checked exception with no message, declared by the getExp methods of query elements.
 */
package caltanor.tools.hibernate.join;

/**
 * 关联类中找不到 id 字段
 */
public class NoIdFieldFoundException extends Exception {

    public NoIdFieldFoundException() {
        super();
    }
}
