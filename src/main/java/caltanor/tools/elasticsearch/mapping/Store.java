/*
 * Two-valued enum, yes or no, used as a FieldMapper's store setting.
 */
package caltanor.tools.elasticsearch.mapping;

public enum Store {
	yes, no
}
