package caltanor.tools.elasticsearch.mapping;

import java.util.HashMap;

/**
 * 字段属性
 * 
 *
 */
public class Properties extends HashMap<String, FieldMapper> {

}
