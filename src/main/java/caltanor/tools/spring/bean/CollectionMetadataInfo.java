/*
 * Pairs a Hibernate collection's metadata with its collection statistics in one bean. Both fields
 * start null and are set separately, so readers must allow for either being absent.
 */
package caltanor.tools.spring.bean;

import org.hibernate.metadata.CollectionMetadata;
import org.hibernate.stat.CollectionStatistics;

/**
 * 集合的元数据及其统计
 */
public class CollectionMetadataInfo {
	private CollectionMetadata collectionMetadata;
	private CollectionStatistics statistics;

	public CollectionMetadata getCollectionMetadata() {
		return collectionMetadata;
	}

	public void setCollectionMetadata(CollectionMetadata collectionMetadata) {
		this.collectionMetadata = collectionMetadata;
	}

	public CollectionStatistics getStatistics() {
		return statistics;
	}

	public void setStatistics(CollectionStatistics statistics) {
		this.statistics = statistics;
	}
}
