/*
 * Holds a key-value map that it writes out as a JSON object, plus static helpers that serialize
 * and parse with Gson while skipping fields annotated with Conceal. toString builds the braces and
 * commas itself and lets Gson render each value under the strategy chosen at construction.
 * parse(String) goes the other way for flat objects. It keeps only primitive members and turns
 * them into Boolean, Long, Double or String, so nested objects, arrays and JSON nulls are dropped.
 * The toJson overloads and the typed parse overloads hand the work straight to Gson.
 */
package caltanor.tools.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 用于gson中 两种情况应使用此类 
 * 1,JsonElement对象JsonObject解析。format结构中因为与map对应所以变化
 * 2,变化后不用专门创建javabean
 *
 */
public class GsonObject implements Serializable {
	
	/**
	 * Strategy codes read only by toString: 1 writes only fields marked with Gson's Expose
	 * annotation, 2 writes every field except those marked Conceal.
	 */
	public static final int exposeAnnotationStrategy = 1;
	public static final int concealAnnotationStrategy = 2;

	/** 跳过标注了Conceal的字段 */
	private static final ExclusionStrategy concealStrategy = new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getAnnotation(Conceal.class) != null;
		}
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	};

	/**
	 * A HashMap, so toString writes keys in hash order rather than insertion order; null values
	 * are allowed and come out as JSON null.
	 */
	private final Map<String, Object> map = new HashMap<String, Object>();

	private int strategy = concealAnnotationStrategy;
	
	public GsonObject() {
	}
	
	public GsonObject(int strategy) {
		this.strategy = strategy;
	}
	
	public Object get(String key){
		return this.map.get(key);
	}
	
	public void put(String key,Object obj){
		this.map.put(key, obj);
	}

	@Override
	public String toString() {
		// A new Gson is built on every call from the current strategy.
		Iterator<String> iterator = this.map.keySet().iterator();
		Gson gson = null;
		if(strategy == exposeAnnotationStrategy){
			gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		}else if(strategy == concealAnnotationStrategy){
			gson = new GsonBuilder().setExclusionStrategies(concealStrategy).create();
		}
		
		String s = "{";
		while(iterator.hasNext()){
			String key = iterator.next();
			// A comma goes before every key except the first. Once anything follows the opening
			// brace, the length passes 1: after {"a":1 the next key is written as ,"b":.
			if(s.length()>1)
				s = s + ",";
			s = s + "\"" + key + "\":";
			if(this.map.get(key)==null)
				s = s + "null";
			else
				s = s + gson.toJson(this.map.get(key));
		}
		s = s + "}";
		return s;
	}

	/**
	 * Null gives the text "null". HTML escaping is off, so characters such as < and > stay
	 * literal. A null dateFormat leaves Gson's default date rendering.
	 */
	public static String toJson(Object object, boolean format, String dateFormat) {
		if (object == null)
			return "null";
		
		GsonBuilder builder = null;
		if(dateFormat != null){
			builder = new GsonBuilder()
						.disableHtmlEscaping()
						.setExclusionStrategies(concealStrategy)
						.setDateFormat(dateFormat);
		}else{
			builder = new GsonBuilder()
						.disableHtmlEscaping()
						.setExclusionStrategies(concealStrategy);
		}
		// Both branches serialize the same way; pretty printing set on the builder is the only
		// difference.
		if (format) {
			builder.setPrettyPrinting();
			return builder.create().toJson(object);
		} else {
			return builder.create().toJson(object);
		}
	}
	
	public static String toJson(Object object,String dateFormat) {
		return toJson(object,false,dateFormat);
	}
	
	public static String toJson(Object object, boolean format) {
		return toJson(object,format, null);
	}

	public static String toJson(Object object) {
		return toJson(object, false);
	}

	/**
	 * Uses the same Conceal exclusion as toJson, so Conceal fields are left unset when the object
	 * is filled from JSON.
	 */
	public static <T> T parse(String json, Class<T> clazz) {
		Gson gson = new GsonBuilder()
				.disableHtmlEscaping()
				.setExclusionStrategies(concealStrategy)
				.create();
		return gson.fromJson(json, clazz);
	}

	/**
	 * Uses a plain Gson, so unlike the Class overload no fields are excluded and HTML escaping
	 * keeps Gson's default.
	 */
	public static <T> T parse(String json, TypeToken<T> token) {
		return new Gson().fromJson(json, token.getType());
	}

	public static GsonObject parse(String json){
		// Returns null for null input or when the trimmed text does not both start with { and end
		// with }: "[1]" gives null. Malformed text inside the braces still makes the Gson parser
		// throw.
		if(json != null && json.trim().startsWith("{") && json.trim().endsWith("}")){
			GsonObject gsonObject = new GsonObject();
			JsonObject object = new JsonParser().parse(json).getAsJsonObject();
			Set<Map.Entry<String, JsonElement>> s = object.entrySet();
			Iterator<Map.Entry<String, JsonElement>> iter = s.iterator();
			while(iter.hasNext()){
				Map.Entry<String, JsonElement> e = iter.next();
				if(e.getValue() instanceof JsonPrimitive){
					JsonPrimitive jp = (JsonPrimitive) e.getValue();
					if(jp.isBoolean()){
						gsonObject.put(e.getKey(), jp.getAsBoolean());
					}else if(jp.isNumber()){
						// The decimal scale decides the Java type. "2.50" has scale 2 and becomes
						// Double 2.5, "7" has scale 0 and becomes Long 7, and "1e3" has scale -3
						// and becomes Long 1000.
						gsonObject.put(e.getKey(), jp.getAsBigDecimal().scale() > 0 ? (Number) jp.getAsDouble() : (Number) jp.getAsLong());
					}else if(jp.isString()){
						gsonObject.put(e.getKey(), jp.getAsString());
					}
				}
				
			}
			return gsonObject;
		}
		return null;
	}
}
