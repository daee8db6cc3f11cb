/*
 * Holds a refresh interval and two processor counts as private fields.
 */
package caltanor.tools.elasticsearch.bean;

public class OS {
	private Long refresh_interval_in_millis;
	private Integer available_processors;
	private Integer allocated_processors;
}
