/*
 * Declares an empty class with no fields or methods at all.
 */
package caltanor.tools.elasticsearch.bean;

public class Discovery {
}
