/*
 * Spring bean that holds one TransportClient connected to the address in ElasticSearchConfig,
 * hands out search request builders from it, and closes it when the container is destroyed.
 */
package caltanor.tools.elasticsearch.service.impl;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Service;

import caltanor.tools.ConfigFile;
import caltanor.tools.config.ElasticSearchConfig;
import caltanor.tools.elasticsearch.service.inter.ElasticService;

/**
 * 通过TransportClient连接ElasticSearchConfig中配置的Elasticsearch服务器
 */
@Service
public class ElasticServiceImpl implements ElasticService, DisposableBean {

	private final TransportClient client;

	public ElasticServiceImpl() throws UnknownHostException {
		// Loads the configuration first if needed, because the ip and port below are read from
		// static config fields.
		if (!ConfigFile.initialized) {
			ConfigFile.start();
		}
		// Host name resolution happens here, so an unknown host makes the constructor throw and
		// the bean fails to be created.
		client = TransportClient.builder().build().addTransportAddress(
				new InetSocketTransportAddress(InetAddress.getByName(ElasticSearchConfig.ip), ElasticSearchConfig.transportPort));
	}

	@Override
	public SearchRequestBuilder prepareSearch() {
		return client.prepareSearch();
	}

	// 容器关闭时关闭TransportClient的连接和线程
	@Override
	public void destroy() {
		client.close();
	}
}
