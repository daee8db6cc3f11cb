/*
 * Holds one private type string, with no accessors or other members.
 */
package caltanor.tools.elasticsearch.bean;

public class Client {
	private String type;
}
