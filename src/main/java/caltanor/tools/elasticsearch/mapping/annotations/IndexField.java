/*
 * Runtime-visible annotation holding mapping options for a field. Its defaults of analyzed, 0 and
 * none_type are all values that FieldMapper's setters leave unapplied.
 */
package caltanor.tools.elasticsearch.mapping.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import caltanor.tools.elasticsearch.mapping.enums.FieldType;
import caltanor.tools.elasticsearch.mapping.enums.IndexType;

@Retention(RetentionPolicy.RUNTIME)
public @interface IndexField {
	IndexType index() default IndexType.analyzed;

	int ignoreAbove() default 0;

	int boost() default 0;
    
	boolean includeInAll() default true;

	Field[] fields() default {};

	FieldType type() default FieldType.none_type;
}
