/*
 * A log4j appender that turns each logging event into a LogBean, wraps it with a target index,
 * type and document id in a LogStoreBean, and adds it to a static queue. A single StoreThread,
 * started in the static initializer, drains that queue. Index and type names come from the
 * configured properties when they are set. Otherwise they are derived from the message class and
 * cached in static maps. When MappingUtils reports a type for a class, a mapping is posted to
 * Elasticsearch the first time that class is seen, and the index is created first if a HEAD
 * request does not return 200. Every HTTP call goes through doSubmit.
 */
package caltanor.tools.log4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

import caltanor.tools.ConfigFile;
import caltanor.tools.beans.log4j.LogBean;
import caltanor.tools.beans.log4j.LogStoreBean;
import caltanor.tools.config.ElasticSearchConfig;
import caltanor.tools.elasticsearch.CreateMapping;
import caltanor.tools.elasticsearch.mapping.FieldMapper;
import caltanor.tools.elasticsearch.mapping.TypeMapper;
import caltanor.tools.elasticsearch.utils.MappingUtils;
import caltanor.tools.reader.PathUtil;
import caltanor.tools.utils.HttpUtil;
import caltanor.tools.utils.UUIDUtil;

public class ElasticsearchAppender extends AppenderSkeleton implements Appender {

	/**
	 * Resolved once per instance; it is null when the local host lookup fails.
	 */
	protected String localIP = getHostIp(getInetAddress());
	protected String index;
	protected String type;
	protected String classPrefix;
	protected String path = PathUtil.getProjectRoot();

	/**
	 * Caches keyed by message class and shared by every appender instance. Once a class has a name
	 * it is not worked out again.
	 */
	static Map<Class, String> indexNameMap = new ConcurrentHashMap<Class, String>();
	static Map<Class, String> typeNameMap = new ConcurrentHashMap<Class, String>();
	
	/**
	 * Filled by append and drained by StoreThread. Both sides lock on the queue itself, so an add
	 * cannot fall between StoreThread's copy and its clear.
	 */
	static LinkedBlockingQueue<LogStoreBean> queue = new LinkedBlockingQueue<LogStoreBean>();

	static {
		// Configuration is loaded before StoreThread starts because doSubmit reads the
		// ElasticSearchConfig fields. This runs once per class load, giving one StoreThread for
		// all appender instances.
		if (!ConfigFile.initialized) {
			ConfigFile.start();
		}
		StoreThread t = new StoreThread();
		t.start();
	}

	public enum Method {
		put, post, get, delete, head
	}

	public static InetAddress getInetAddress() {
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			System.out.println(("unknown host!"));
			return null;
		}
	}

	public static String getHostIp(InetAddress netAddress) {
		if (null == netAddress) {
			return null;
		}
		return netAddress.getHostAddress();
	}

	@Override
	public void append(LoggingEvent event) {
		try{
		
			LogBean logBean = new LogBean();
			
			Object message = event.getMessage();
			// A null message is kept only when both index and type are configured. In that case
			// getIndexName and getTypeName return early and never call getClass on null.
			if(message == null && (index == null || type == null)){
				//不存储index或type未定义并且消息体为null的log
				return;
			}
			
			if(message != null){
				// Strings, booleans, boxed numbers, characters and Date are wrapped so the stored
				// message is always an object: "started" becomes {"content":"started"}.
				if (message instanceof String || message instanceof Boolean
						|| message.getClass() == int.class
						|| message.getClass() == Integer.class
						|| message.getClass() == Long.class
						|| message.getClass() == long.class
						|| message.getClass() == boolean.class
						|| message.getClass() == Double.class
						|| message.getClass() == double.class
						|| message.getClass() == Float.class
						|| message.getClass() == float.class
						|| message.getClass() == short.class
						|| message.getClass() == Short.class
						|| message.getClass() == Date.class
						|| message.getClass() == char.class
						|| message.getClass() == Character.class) {
					Map content = new HashMap();
					content.put("content", message);
					logBean.setMessage(content);
				} else {
					logBean.setMessage(event.getMessage());
				}
			}
			
			// Context fields are filled only when the bean does not report update mode. The same
			// flag is copied to the store bean, and StoreThread checks it on the LogBean to send a
			// partial update instead of a full index.
			if(!logBean.update()){
				logBean.setIp(localIP);
				logBean.setPath(path);
				logBean.setClassName(event.getLocationInformation().getClassName());
				logBean.setMethod(event.getLocationInformation().getMethodName());
				// The line number is parsed only when log4j resolved the location. Any other
				// non-numeric text makes Integer.valueOf throw, which the catch below absorbs.
				if(event.getLocationInformation().getLineNumber()!=null && !LocationInfo.NA.equals(event.getLocationInformation().getLineNumber())){
					logBean.setLineNumber(Integer.valueOf(event.getLocationInformation().getLineNumber()));
				}
				logBean.setTime(new Date());
				logBean.setLevel(event.getLevel().toString());
				logBean.setApp(ElasticSearchConfig.app);
				logBean.setThread(event.getThreadName());
				if(event.getThrowableInformation()!=null){
					logBean.setExceptionClassName(event.getThrowableInformation().getThrowable().getClass().getName());
				}
				if(event.getThrowableStrRep()!=null){
					logBean.setException(event.getThrowableStrRep());
				}
			}
			LogStoreBean logStoreBean = new LogStoreBean();
			// Names are looked up from the raw message, not the content wrapper, so a String
			// message is named by String.class.
			logStoreBean.setIndex(getIndexName(event.getMessage()));
			logStoreBean.setType(getTypeName(event.getMessage()));
			if(logStoreBean.getId()==null){
				if(logBean.getUUID()!=null){
					logStoreBean.setId(logBean.getUUID());
				}else{
					logStoreBean.setId(UUIDUtil.getUUID(false));
				}
			}
			logStoreBean.setUpdate(logBean.update());
			logStoreBean.setLogBean(logBean);
			synchronized(queue){
				queue.add(logStoreBean);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A configured index wins. Otherwise java.lang classes go to "logs", and other classes use the
	 * MappingUtils name or fall back to "logs". The result is cached per class.
	 */
	protected String getIndexName(Object message) {
		if (index != null) {
			return index;
		}
		if (indexNameMap.get(message.getClass()) != null) {
			return indexNameMap.get(message.getClass());
		} else {
			if (message.getClass().getName().startsWith("java.lang")) {
				indexNameMap.put(message.getClass(), "logs");
			} else {
				String index = MappingUtils.getIndexName(message.getClass());
				if (index == null) {
					indexNameMap.put(message.getClass(), "logs");
				} else {
					indexNameMap.put(message.getClass(), index);
				}
			}
			return indexNameMap.get(message.getClass());
		}
	}

	/**
	 * A configured type wins. java.lang classes get their lowercased simple name plus "_type", so
	 * String becomes "string_type". Other classes without a MappingUtils type use the lowercased
	 * simple name, so OrderEvent becomes "orderevent". A class with a type has its mapping created
	 * before caching, so the mapping is posted once per class per JVM.
	 */
	private String getTypeName(Object message) {
		if (type != null) {
			return type;
		}
		if (typeNameMap.get(message.getClass()) != null) {
			return typeNameMap.get(message.getClass());
		} else {
			if (message.getClass().getName().startsWith("java.lang")) {
				typeNameMap
						.put(message.getClass(),
								message.getClass().getSimpleName().toLowerCase()
										+ "_type");
			} else {
				String type = MappingUtils.getType(message.getClass());
				if (type == null) {
					typeNameMap.put(message.getClass(), message.getClass()
							.getSimpleName().toLowerCase());
				} else {
					// Going through getIndexName lets a subclass override, such as the daily index
					// name, decide where the mapping goes.
					createTypeMapping(message, getIndexName(message), type);
					typeNameMap.put(message.getClass(), type);
				}
			}
			return typeNameMap.get(message.getClass());
		}
	}

	/**
	 * The mapping is LogBean's mapping with its "message" field replaced by a mapping built from
	 * the message class. The index is created first when missing, then the mapping is posted and
	 * the outcome is printed.
	 */
	protected void createTypeMapping(Object message, String index, String type) {
		Class<?> c = message.getClass();

		TypeMapper typeMapper = CreateMapping.createMapping(LogBean.class);
		FieldMapper fieldMapper = CreateMapping.createFieldMapper(c);
		typeMapper.addFieldMapper("message", fieldMapper);
		if (!checkIndexExists(index)) {
			createIndex(message, index);
		}
		String body = typeMapper.toJson();
		String url = "/" + index + "/_mapping/" + type;
		HttpUtil.Result result = doSubmit(url, body, Method.post);
		System.out.println("**************创建日志对象映射*****************");
		System.out.println("* index name: " + index);
		System.out.println("* type name: " + type);
		System.out.println("* mapping: " + typeMapper.toJson());
		System.out.println("* result: " + result);
		System.out.println("*********************************************");
	}

	/**
	 * Any status other than 200, including a failed request, counts as the index being absent.
	 */
	protected static boolean checkIndexExists(String index) {
		String url = "/" + index;
		HttpUtil.Result result = doSubmit(url, null, Method.head);
		int status = result.getStatus();
		if (status == 200){
			return true;
		}else{
			return false;
		}
	}

	protected void createIndex(Object message, String index) {
		String url = "/" + index;
		HttpUtil.Result result = doSubmit(url, null, Method.put);
		System.out.println("创建索引：" + index +"-->"+ result.getResponse());
	}

	/**
	 * Tries once per configured address, or once when none are listed. It stops at the first
	 * attempt that returns without an exception, so HTTP error statuses end the loop too. After an
	 * exception it calls switchIP and rebuilds the URL from ElasticSearchConfig.ip. With three
	 * unreachable addresses it makes three attempts and returns the last failed result.
	 */
	public static HttpUtil.Result doSubmit(String u, String body, Method method) {
		int retry = ElasticSearchConfig.ips != null && !ElasticSearchConfig.ips.isEmpty() ? ElasticSearchConfig.ips.size():1;
		HttpUtil.Result result = new HttpUtil.Result();
		while (retry > 0) {
			retry--;
			String url = "http://" + ElasticSearchConfig.ip + ":"
					+ ElasticSearchConfig.httpPort + u;
			HttpUtil httpUtil = new HttpUtil();
			httpUtil.setTimeout(10000);
			httpUtil.setAuthentication(ElasticSearchConfig.username, ElasticSearchConfig.password);
			switch (method) {
			case put:
				result = httpUtil.doPut(url, body);
				break;
			case post:
				result = httpUtil.doPost(url, body);
				break;
			case get:
				result = httpUtil.doGet(url);
				break;
			case delete:
				result = httpUtil.doDelete(url);
				break;
			case head:
				result = httpUtil.doHead(url);
				break;
			default:
				break;
			}
			if (result.getException() == null) {
				break;
			}else{
				ElasticSearchConfig.switchIP();
			}
		}
		return result;
	}

	@Override
	public void close() {
		// Only sets the flag; events already queued are still sent by StoreThread.
		this.closed = true;
	}

	@Override
	public void finalize() {
		close();
	}

	public String getClassPrefix() {
		return classPrefix;
	}

	public void setClassPrefix(String classPrefix) {
		this.classPrefix = classPrefix;
	}

	public boolean requiresLayout() {
		return true;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setType(String type) {
		this.type = type;
	}
}
