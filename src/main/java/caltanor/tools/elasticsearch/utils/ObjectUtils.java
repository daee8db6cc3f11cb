/*
 * Converts objects to and from Elasticsearch document JSON through GsonObject, writing dates in a
 * single fixed pattern.
 */
package caltanor.tools.elasticsearch.utils;

import caltanor.tools.json.GsonObject;

/**
 * elasticsearch文档与对象的转换，日期写成映射中strict_date_optional_time可读的格式
 */
public class ObjectUtils {

	/**
	 * XXX prints the zone offset with a colon, or Z for UTC, and SSS adds milliseconds.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	public static String toJson(Object object) {
		return toJson(object, false);
	}

	public static String toJson(Object object, boolean pretty) {
		return GsonObject.toJson(object, pretty, DATE_FORMAT);
	}

	public static <T> T parse(String json, Class<T> c) {
		return GsonObject.parse(json, c);
	}
}
