/*
 * Bundles, for one entity, the Hibernate class metadata with its entity statistics and
 * second-level cache statistics, so they can be passed around together. All three fields start
 * null and are filled independently through setters.
 */
package caltanor.tools.spring.bean;

import org.hibernate.metadata.ClassMetadata;
import org.hibernate.stat.EntityStatistics;
import org.hibernate.stat.SecondLevelCacheStatistics;

/**
 * 实体类的元数据及其增删改查、二级缓存统计
 */
public class ClassMetadataInfo {
	private ClassMetadata classMetadata;
	private EntityStatistics statistics;
	private SecondLevelCacheStatistics cacheStatistics;

	public ClassMetadata getClassMetadata() {
		return classMetadata;
	}

	public void setClassMetadata(ClassMetadata classMetadata) {
		this.classMetadata = classMetadata;
	}

	public EntityStatistics getStatistics() {
		return statistics;
	}

	public void setStatistics(EntityStatistics statistics) {
		this.statistics = statistics;
	}

	public SecondLevelCacheStatistics getCacheStatistics() {
		return cacheStatistics;
	}

	public void setCacheStatistics(SecondLevelCacheStatistics cacheStatistics) {
		this.cacheStatistics = cacheStatistics;
	}
}
