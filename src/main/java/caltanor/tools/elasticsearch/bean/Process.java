/*
 * Holds a refresh interval, an id and an mlockall flag, without accessors.
 */
package caltanor.tools.elasticsearch.bean;

public class Process {
	private Long refresh_interval_in_millis;
	private String id;
	private Boolean mlockall;
}
