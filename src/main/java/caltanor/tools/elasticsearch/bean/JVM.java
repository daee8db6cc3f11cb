/*
 * Groups JVM process details, a Memory bean and arrays of collector and pool names, without
 * accessors.
 */
package caltanor.tools.elasticsearch.bean;

public class JVM {
	private Integer pid;
	private String version;
	private String vm_name;
	private String vm_version;
	private String vm_vendor;
	private Long start_time_in_millis;
	private Memory mem;
	private String[] gc_collectors;
	private String[] memory_pools;
}
