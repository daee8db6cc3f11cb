/*
 * Describes one field of an index mapping: type, index mode, analyzer, store, boost, term vector,
 * date format, size limit and child fields. Enum setters translate FieldType and IndexType into
 * lowercase mapping strings, and the boost and size setters drop non-positive input. Child mappers
 * go into a Properties map created on first add, while subfields sit in a separate Fields map.
 */
package caltanor.tools.elasticsearch.mapping;

import caltanor.tools.elasticsearch.mapping.enums.FieldType;
import caltanor.tools.elasticsearch.mapping.enums.IndexType;

public class FieldMapper {
	// 是否建立索引，可选项类型:
	// no: 不建立索引
	// not_analyizer：字段的文本部分不会被分析
	// analyized：字段的文本部分会被分析过
	private String index;
	// 字段值的类型，可选项有：
	// string、integer、long、float、double、boolean、date、
	// object
	private String type;
	private String analyzer;
	private Properties properties;
	private Store store;
	// 字段权重
	private Integer boost;
	// 是否存储词向量，词向量包含该字段的文本被分析后的所有分词及其偏移量和位置
	// no：不存储
	// yes：存储
	// with_positions：存储分词及其位置，不存储偏移量
	// with_offset：存储分词和其偏移量，不存储位置
	// with_position_offset：存储分词、位置和偏移量
	private String term_vector;
	// 日期类型要指定存储的格式
	private String format;
	/**
	 * 忽略大于设置值的字符串不被索引 a number indicating the maximum size of a field. If the
	 * size of the field surpasses this limit, it will not be indexed. The
	 * default is 0 which is unlimited.
	 */
	private Integer ignore_above;
	// 针对每个字段建立倒查询索引
	private Fields fields;

	public String getType() {
		return type;
	}

	/**
	 * Constants with no case, such as none_type, fall through to default and leave type unchanged.
	 */
	public void setType(FieldType fieldType) {
		switch (fieldType) {
		// Only the date case also sets format, which accepts ISO-style dates or epoch
		// milliseconds.
		case date_type:
			format = "strict_date_optional_time||epoch_millis";
			type = "date";
			break;
		case double_type:
			type = "double";
			break;
		case integer_type:
			type = "integer";
			break;
		case long_type:
			type = "long";
			break;
		case multi_field_type:
			type = "multi_field";
			break;
		case nested_type:
			type = "nested";
			break;
		case object_type:
			type = "object";
			break;
		case string_type:
			type = "string";
			break;
		case boolean_type:
			type = "boolean";
			break;
		case ip_type:
			type = "ip";
			break;
		case binary_type:
			type = "binary";
			break;
		case byte_type:
			type = "byte";
			break;
		case completion_type:
			type = "completion";
			break;
		case float_type:
			type = "float";
			break;
		case geo_point_type:
			type = "geo_point";
			break;
		case geo_shape_type:
			type = "geo_shape";
			break;
		case short_type:
			type = "short";
			break;
		default:
			break;

		}
	}

	public String getAnalyzer() {
		return analyzer;
	}

	public void setAnalyzer(String analyzer) {
		this.analyzer = analyzer;
	}

	/**
	 * Adding a name that is already present replaces the earlier mapper.
	 */
	public void addField(String name, FieldMapper propertyMapper) {
		if (properties == null) {
			properties = new Properties();
		}
		properties.put(name, propertyMapper);
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public Store getStore() {
		return store;
	}

	public void setBoost(Integer boost) {
		// A boost of 0, IndexField's default, keeps boost null; a null argument throws on
		// unboxing.
		if (boost > 0) {
			this.boost = boost;
		}
	}

	public Integer getBoost() {
		return boost;
	}

	public void setTermVector(String termVector) {
		this.term_vector = termVector;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(IndexType index) {
		switch (index) {
		// Only not_analyzed is recorded; analyzed and every other constant leave index unchanged.
		case not_analyzed:
			this.index = "not_analyzed";
			break;
		default:
			break;
		}
	}

	/* 将一个TypeMapper元素添加到当前FiledMapper的properties中 */
	public void addFields(TypeMapper mapping) {
		if (this.properties == null) {
			this.properties = new Properties();
		}
		// Copies the current entries and overwrites same-named children; later additions to the
		// TypeMapper do not appear here.
		this.properties.putAll(mapping.getProperties());
	}

	public void setIgnoreAbove(Integer ignore_above) {
		// As with boost, a value of 0 leaves ignore_above null.
		if (ignore_above > 0) {
			this.ignore_above = ignore_above;
		}
	}

	public Integer getIgnoreAbove() {
		return this.ignore_above;
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Replaces the whole child map, discarding anything added through addField or addFields.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public void setFields(Fields fields) {
		this.fields = fields;
	}

	public Fields getFields() {
		return fields;
	}

}
