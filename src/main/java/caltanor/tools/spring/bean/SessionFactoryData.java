/*
 * A bean describing one Hibernate SessionFactory for display. It holds the bean name, the version,
 * the connection URL and credentials, the entity metadata list, statistics, a cache memory summary
 * and a running time. Every field is filled through its own setter, with no validation. A partly
 * built instance therefore leaves the remaining fields null, or zero for version and seconds.
 */
package caltanor.tools.spring.bean;

import java.util.List;

import org.hibernate.metadata.ClassMetadata;
import org.hibernate.stat.Statistics;

/**
 * 一个SessionFactory的连接、实体和统计信息
 */
public class SessionFactoryData {
	/** SessionFactory的bean名称 */
	private String name;
	/** Hibernate版本 */
	private int version;
	private String url;
	private String username;
	private String password;
	private List<ClassMetadata> metadatas;
	private Statistics statistics;
	private HibernateCacheMemory cacheMemoryData;
	/** 运行时间（秒） */
	private long seconds;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public List<ClassMetadata> getMetadatas() {
		return metadatas;
	}

	public void setMetadatas(List<ClassMetadata> metadatas) {
		this.metadatas = metadatas;
	}

	public Statistics getStatistics() {
		return statistics;
	}

	public void setStatistics(Statistics statistics) {
		this.statistics = statistics;
	}

	public HibernateCacheMemory getCacheMemoryData() {
		return cacheMemoryData;
	}

	public void setCacheMemoryData(HibernateCacheMemory cacheMemoryData) {
		this.cacheMemoryData = cacheMemoryData;
	}

	public long getSeconds() {
		return seconds;
	}

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}
}
