/*
 * Holds a type, min and max sizes, a queue size and a keep-alive string.
 */
package caltanor.tools.elasticsearch.bean;

public class Thread {
	private String type;
	private Integer min;
	private Integer max;
	private Integer queue_size;
	private String keep_alive;
}
