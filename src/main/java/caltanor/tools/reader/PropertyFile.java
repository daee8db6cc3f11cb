/*
 * Runtime-visible annotation with a required value and optional comment; no target is restricted.
 */
package caltanor.tools.reader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyFile {

	String value();
	
	String comment() default "";
	
}
