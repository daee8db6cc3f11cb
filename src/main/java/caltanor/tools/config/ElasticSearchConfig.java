/*
 * Holds Elasticsearch connection settings as public static fields tagged with @Property, so the
 * property reader can fill them from the elasticsearch file; the field initializers give the
 * values that apply before any reading. switchIP rotates the current ip through the ips list, and
 * is synchronized so that concurrent switches cannot interleave.
 */
package caltanor.tools.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caltanor.tools.reader.Property;
import caltanor.tools.reader.PropertyFile;

/**
 * Elasticsearch 连接配置
 */
@PropertyFile(value = "elasticsearch", comment = "Elasticsearch连接配置")
public class ElasticSearchConfig {

	@Property(comment = "当前使用的Elasticsearch服务器地址")
	public static String ip = "127.0.0.1";

	@Property(comment = "HTTP端口")
	public static Integer httpPort = 9200;

	@Property(comment = "TCP传输端口（TransportClient）")
	public static Integer transportPort = 9300;

	@Property(comment = "HTTP Basic认证用户名")
	public static String username;

	@Property(comment = "HTTP Basic认证密码")
	public static String password;

	@Property(comment = "应用名称，写入日志")
	public static String app;

	@Property(comment = "集群各节点地址，连接失败时依次切换")
	public static List<String> ips = new ArrayList<String>(Arrays.asList("127.0.0.1"));

	/**
	 * 切换到ips中的下一个服务器地址
	 */
	public static synchronized void switchIP() {
		// A null or empty list leaves ip unchanged and avoids a modulo by zero.
		if (ips == null || ips.isEmpty()) {
			return;
		}
		// If ip is not in the list, indexOf returns -1 and the first entry is chosen; with three
		// entries and ip at index 2, (2+1)%3 wraps to index 0.
		ip = ips.get((ips.indexOf(ip) + 1) % ips.size());
	}
}
