/*
 * Maps property names to display names for condition descriptions; as an interface field, map is
 * implicitly public static final, so every implementation shares the one map.
 */
package caltanor.tools.hibernate;

import java.util.HashMap;
import java.util.Map;

/**
 * 属性名到中文名的映射，用于生成条件描述
 */
public interface IPropertyNameMapping {

    Map<String, String> map = new HashMap<String, String>();

    String getChineseName(String property);

    String getChineseName(String property, Object value);
}
