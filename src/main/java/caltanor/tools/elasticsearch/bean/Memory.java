/*
 * Holds heap, non-heap and direct memory sizes as Long fields, without accessors.
 */
package caltanor.tools.elasticsearch.bean;

public class Memory {
	private Long heap_init_in_bytes;
	private Long heap_max_in_bytes;
	private Long non_heap_init_in_bytes;
	private Long non_heap_max_in_bytes;
	private Long direct_max_in_bytes;
}
