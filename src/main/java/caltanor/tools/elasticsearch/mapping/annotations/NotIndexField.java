/*
 * Runtime-visible marker with serialize and deserialize flags, both false by default.
 */
package caltanor.tools.elasticsearch.mapping.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NotIndexField {
	boolean serialize() default false;

	boolean deserialize() default false;
}
