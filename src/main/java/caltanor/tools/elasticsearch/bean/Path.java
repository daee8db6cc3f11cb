/*
 * Holds data, logs and home path strings plus a repo array.
 */
package caltanor.tools.elasticsearch.bean;

public class Path {
	private String data;
	private String logs;
	private String home;
	private String[] repo;
}
