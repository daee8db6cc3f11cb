/*
 * Builds an Elasticsearch type mapping from a class by reflection. createMapping walks the fields
 * of the class and its superclasses, skips static, transient, @NotIndexField and @Conceal ones,
 * and asks createFieldMapper(Field) for each. That method picks a type with getType; for object
 * and nested types it recurses through createFieldMapper(Class) back into createMapping. A
 * per-thread set of the classes being expanded stops cycles: a class met again inside itself gets
 * a mapper with no properties, and dynamic mapping fills it in. @IndexField settings and
 * sub-fields are then copied onto the field's mapper.
 */
package caltanor.tools.elasticsearch;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.reflect.FieldUtils;

import caltanor.tools.elasticsearch.annotations.Index;
import caltanor.tools.elasticsearch.mapping.FieldMapper;
import caltanor.tools.elasticsearch.mapping.Fields;
import caltanor.tools.elasticsearch.mapping.TypeMapper;
import caltanor.tools.elasticsearch.mapping.annotations.IndexField;
import caltanor.tools.elasticsearch.mapping.annotations.NotIndexField;
import caltanor.tools.elasticsearch.mapping.enums.FieldType;
import caltanor.tools.elasticsearch.utils.MappingUtils;
import caltanor.tools.json.Conceal;
import caltanor.tools.utils.FieldUtil;

/**
 * 由类的字段及其注解生成elasticsearch的映射
 */
public class CreateMapping {

	// 当前线程正在展开的类，字段的类已在其中时不再展开（如树节点的parent字段）
	private static final ThreadLocal<Set<Class>> mapping = ThreadLocal.withInitial(HashSet::new);

	public static TypeMapper createMapping(Class c) {
		TypeMapper typeMapper = new TypeMapper();
		Index index = (Index) c.getAnnotation(Index.class);
		// A parent() of Class.class means no parent. The parent type is set before the expansion
		// check, so it is kept even when the class's own fields are not expanded.
		if (index != null && index.parent() != Class.class) {
			typeMapper.setParent(MappingUtils.getType(index.parent()));
		}
		// java自带的类(Map、Object等)及正在展开的类不展开，由elasticsearch动态映射
		if (c.getName().startsWith("java.") || !mapping.get().add(c)) {
			return typeMapper;
		}
		for (Field field : FieldUtils.getAllFieldsList(c)) {
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
					|| field.getAnnotation(NotIndexField.class) != null || field.getAnnotation(Conceal.class) != null) {
				continue;
			}
			typeMapper.addFieldMapper(field.getName(), createFieldMapper(field));
		}
		// Removing the class once its fields are done lets it expand again in sibling branches;
		// for example, Holder's items and item fields both expand Item. Only an enclosing
		// expansion of the same class blocks it.
		mapping.get().remove(c);
		return typeMapper;
	}

	/**
	 * 类作为对象字段的映射
	 */
	public static FieldMapper createFieldMapper(Class c) {
		FieldMapper fieldMapper = new FieldMapper();
		// Object is only a default, because createFieldMapper(Field) overwrites the type
		// afterwards, for example with nested.
		fieldMapper.setType(FieldType.object_type);
		fieldMapper.addFields(createMapping(c));
		return fieldMapper;
	}

	private static FieldMapper createFieldMapper(Field field) {
		FieldType type = getType(field);
		FieldMapper fieldMapper;
		if (type == FieldType.object_type || type == FieldType.nested_type) {
			// The class that FieldUtil.getClass gives is expanded; in the tests a List<Item> field
			// gets Item's fields as its properties.
			fieldMapper = createFieldMapper(FieldUtil.getClass(field));
		} else {
			fieldMapper = new FieldMapper();
		}
		fieldMapper.setType(type);
		IndexField indexField = field.getAnnotation(IndexField.class);
		if (indexField != null) {
			// These three are copied whenever the annotation is present, so the annotation's
			// default values also reach the mapper.
			fieldMapper.setIndex(indexField.index());
			fieldMapper.setIgnoreAbove(indexField.ignoreAbove());
			fieldMapper.setBoost(indexField.boost());
			if (indexField.fields().length > 0) {
				Fields fields = new Fields();
				for (caltanor.tools.elasticsearch.mapping.annotations.Field f : indexField.fields()) {
					FieldMapper sub = new FieldMapper();
					sub.setType(f.type());
					// An empty analyzer or term_vector string means the setting is not given, so
					// the key stays off the sub-field.
					if (!f.analyzer().isEmpty()) {
						sub.setAnalyzer(f.analyzer());
					}
					if (!f.term_vector().isEmpty()) {
						sub.setTermVector(f.term_vector());
					}
					fields.put(f.name(), sub);
				}
				fieldMapper.setFields(fields);
			}
		}
		return fieldMapper;
	}

	/**
	 * 字段的映射类型：先取@IndexField的type，否则由java类型决定，对象的集合或数组为nested
	 */
	public static FieldType getType(Field field) {
		IndexField indexField = field.getAnnotation(IndexField.class);
		// none_type marks an annotation that does not choose a type, so the field falls through to
		// the Java-type rules.
		if (indexField != null && indexField.type() != FieldType.none_type) {
			return indexField.type();
		}
		Class c = FieldUtil.getClass(field);
		// Enums and single characters are stored as strings.
		if (c == String.class || c == char.class || c == Character.class || c.isEnum()) {
			return FieldType.string_type;
		} else if (c == int.class || c == Integer.class) {
			return FieldType.integer_type;
		} else if (c == long.class || c == Long.class || c == BigInteger.class) {
			return FieldType.long_type;
		} else if (c == short.class || c == Short.class) {
			return FieldType.short_type;
		} else if (c == byte.class || c == Byte.class) {
			return FieldType.byte_type;
		} else if (c == float.class || c == Float.class) {
			return FieldType.float_type;
		} else if (c == double.class || c == Double.class || c == BigDecimal.class) {
			return FieldType.double_type;
		} else if (c == boolean.class || c == Boolean.class) {
			return FieldType.boolean_type;
		} else if (Date.class.isAssignableFrom(c) || Calendar.class.isAssignableFrom(c)) {
			return FieldType.date_type;
		} else if (FieldUtil.isRawType(field)) {
			return FieldType.nested_type;
		}
		return FieldType.object_type;
	}
}
