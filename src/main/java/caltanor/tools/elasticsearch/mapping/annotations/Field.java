/*
 * Runtime-visible annotation for one subfield entry in IndexField.fields, with a required name and
 * type and an optional analyzer and term_vector.
 */
package caltanor.tools.elasticsearch.mapping.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import caltanor.tools.elasticsearch.mapping.enums.FieldType;

@Retention(RetentionPolicy.RUNTIME)
public @interface Field {

	String name();

	String analyzer() default "";

	String term_vector() default "";

	FieldType type();

}
