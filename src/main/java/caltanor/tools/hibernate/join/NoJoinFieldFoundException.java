/*
 * A checked exception with no message, declared by the getExp methods of query elements.
 */
package caltanor.tools.hibernate.join;

/**
 * 两个类之间找不到关联字段
 */
public class NoJoinFieldFoundException extends Exception {

    public NoJoinFieldFoundException() {
        super();
    }
}
