/*
 * Runtime-visible annotation holding an index name, a type name and optional shard, replica and
 * parent-class values.
 */
package caltanor.tools.elasticsearch.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Index {
	String index();
	String type();
	int numberOfShards() default 0;
	int numberOfReplicas() default 0;
	Class parent() default Class.class;
}
