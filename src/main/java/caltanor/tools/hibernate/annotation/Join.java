/*
 * Runtime-retained field annotation naming the entity class the field refers to, so reflection can
 * find it when building join on conditions.
 */
package caltanor.tools.hibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注字段关联的实体类，用于 join on 条件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Join {

    Class target();
}
