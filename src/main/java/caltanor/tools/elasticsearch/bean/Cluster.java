/*
 * Holds one private name string, with no accessors or other members.
 */
package caltanor.tools.elasticsearch.bean;

public class Cluster {
	private String name;
}
