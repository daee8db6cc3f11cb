/*
 * Runtime-visible field annotation carrying an optional key and comment, both empty by default.
 */
package caltanor.tools.reader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {

	String value() default "";
	
	String comment() default "";
	

}
