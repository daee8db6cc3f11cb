/*
 * Loads the toolkit's Elasticsearch settings at most once; start is synchronized, and later calls
 * return as soon as initialized is set.
 */
package caltanor.tools;

import caltanor.tools.config.ElasticSearchConfig;
import caltanor.tools.reader.PropertyReader;

/**
 * 不经Spring时读取工具包自身的配置文件（config/elasticsearch.xml）
 */
public class ConfigFile {

	public static boolean initialized = false;

	public static synchronized void start() {
		if (initialized) {
			return;
		}
		// Runs before the flag is set, so if reading throws, a later call to start tries again.
		new PropertyReader(ElasticSearchConfig.class, true).readProperty();
		initialized = true;
	}
}
