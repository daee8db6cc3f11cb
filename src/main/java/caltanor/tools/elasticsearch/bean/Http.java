/*
 * Holds one private Integer port field, with no accessors.
 */
package caltanor.tools.elasticsearch.bean;

public class Http {
	private Integer port;
}
