/*
 * Describes one node as read from the nodes and cluster-state responses: name, transport, host, IP
 * and HTTP addresses, version, settings, operating-system, process and JVM details, and thread
 * pools keyed by name. The snake_case field names match the JSON keys, and any field that is
 * missing from the response stays null.
 */
package caltanor.tools.elasticsearch.bean;

import java.util.Map;

/**
 * 节点
 */
public class Node {
	private String name;
	private String transport_address;
	private String host;
	private String ip;
	private String version;
	private String http_address;
	private Settings settings;
	private OS os;
	private Process process;
	private JVM jvm;
	private Map<String, Thread> thread_pool;

	public String getName() {
		return name;
	}

	public String getTransport_address() {
		return transport_address;
	}

	public String getHost() {
		return host;
	}

	public String getIp() {
		return ip;
	}

	public String getVersion() {
		return version;
	}

	public String getHttp_address() {
		return http_address;
	}

	public Settings getSettings() {
		return settings;
	}

	public OS getOs() {
		return os;
	}

	public Process getProcess() {
		return process;
	}

	public JVM getJvm() {
		return jvm;
	}

	public Map<String, Thread> getThread_pool() {
		return thread_pool;
	}
}
