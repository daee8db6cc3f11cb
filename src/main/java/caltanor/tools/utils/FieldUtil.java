package caltanor.tools.utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Reflection helpers that treat array and collection fields as holding many values. The element
 * type is the array's component type or the collection's first generic argument, falling back to
 * Object when it cannot be read. For example, List<Map<K,V>> gives Map and a raw List gives
 * Object.
 */
public class FieldUtil {

	/**
	 * 字段的类型，集合或数组取其元素的类型
	 */
	public static Class getClass(Field field) {
		Class c = field.getType();
		if (c.isArray()) {
			return c.getComponentType();
		}
		if (Collection.class.isAssignableFrom(c)) {
			Type type = field.getGenericType();
			if (type instanceof ParameterizedType) {
				Type t = ((ParameterizedType) type).getActualTypeArguments()[0];
				if (t instanceof Class) {
					return (Class) t;
				}
				if (t instanceof ParameterizedType) {
					return (Class) ((ParameterizedType) t).getRawType();
				}
			}
			return Object.class;
		}
		return c;
	}

	/**
	 * 字段是否为集合或数组（其值是多个元素）
	 */
	public static boolean isRawType(Field field) {
		return field.getType().isArray() || Collection.class.isAssignableFrom(field.getType());
	}
}
