/*
 * Turns the rows a query returns into objects, pairing column i of each row with selected element
 * i from Properties. buildEntities creates one instance of the query class per row and writes the
 * values into its fields by reflection; a column that belongs to an unaliased property of another
 * class goes into the entity's field of that class instead. buildMap keys each row by alias,
 * property name, joined path or function text, and buildTimeCountEntities reads pairs of time and
 * count. A row that is not an Object[] is treated as a single column.
 */
package caltanor.tools.hibernate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.function.Function;

/**
 * 把查询结果行（Object[] 或单个值）按所选择的元素组装成实体或 Map
 */
public class EntityBuilder {

    /**
     * Needs a no-argument constructor on properties.getC(), because newInstance throws without
     * one. The loop stops at the shorter of the elements and the values, so any extra columns or
     * elements are ignored.
     */
    public static List buildEntities(Properties properties, List rows) throws Exception {
        List result = new ArrayList();
        List<InquiryElement> elements = properties.getElements();
        for (Object row : rows) {
            Object[] values = toArray(row);
            Object entity = properties.getC().newInstance();
            for (int i = 0; i < elements.size() && i < values.length; i++) {
                InquiryElement element = elements.get(i);
                String name = getName(element);
                // Elements that have neither an alias nor a Property name, such as an unaliased
                // function, have no field to write, so their column is skipped.
                if (name == null) {
                    continue;
                }
                Object target = entity;
                if (isJoined(properties, element)) {
                    // 关联类的属性，放入实体中该类型的字段
                    target = getJoinedObject(entity, element.getC());
                }
                // Null when the entity has no field of the joined class, and the value is then
                // dropped.
                if (target != null) {
                    // With an entity Emp that has a field dept of type Dept, an unaliased
                    // Dept.name element writes into emp.dept.name, while an aliased element writes
                    // to the entity field named by the alias.
                    setValue(target, name, values[i]);
                }
            }
            result.add(entity);
        }
        return result;
    }

    /**
     * Names are worked out once before the loop; each row becomes a LinkedHashMap, so the keys
     * keep selection order.
     */
    public static List buildMap(Properties properties, List rows) throws Exception {
        List result = new ArrayList();
        List<String> names = new ArrayList<String>();
        for (InquiryElement element : properties.getElements()) {
            String name = getName(element);
            // Only unaliased properties of another class get a prefix; if the entity has no field
            // of that class, the plain name is kept.
            Field joined = name != null && isJoined(properties, element) ? getJoinedField(properties.getC(), element.getC()) : null;
            if (joined != null) {
                // 关联类的属性，以实体中该类型字段的路径为键（如 dept.name）
                name = joined.getName() + "." + name;
            }
            // Unaliased functions use their expression text as the key; other nameless elements
            // give a null key, and later null-keyed columns replace earlier ones in the same map.
            if (name == null && element instanceof Function) {
                name = ((Function) element).getText();
            }
            names.add(name);
        }
        for (Object row : rows) {
            Object[] values = toArray(row);
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (int i = 0; i < names.size() && i < values.length; i++) {
                map.put(names.get(i), values[i]);
            }
            result.add(map);
        }
        return result;
    }

    /**
     * Expects each row to hold time text then a count; any Number works, so a BigInteger 5 becomes
     * 5L, and a missing or null count gives null, while a null time becomes the text "null".
     */
    public static List<TimeCountBean> buildTimeCountEntities(String format, List rows) {
        List<TimeCountBean> result = new ArrayList<TimeCountBean>();
        for (Object row : rows) {
            Object[] values = toArray(row);
            Long count = values.length > 1 && values[1] != null ? ((Number) values[1]).longValue() : null;
            result.add(new TimeCountBean(String.valueOf(values[0]), count, format));
        }
        return result;
    }

    /**
     * Several selected columns come back as Object[], but a single one comes back as the bare
     * value, so it is wrapped in a one-element array.
     */
    private static Object[] toArray(Object row) {
        return row instanceof Object[] ? (Object[]) row : new Object[] { row };
    }

    private static String getByname(InquiryElement element) {
        return element instanceof BaseProperty ? ((BaseProperty) element).getByname() : null;
    }

    /** 别名优先，其次属性名 */
    private static String getName(InquiryElement element) {
        String byname = getByname(element);
        if (byname != null) {
            return byname;
        }
        return element instanceof Property ? ((Property) element).getName() : null;
    }

    /** 无别名的关联类元素 */
    private static boolean isJoined(Properties properties, InquiryElement element) {
        // An alias makes the column be written under that name directly on the entity, so an
        // aliased element is never treated as joined.
        return element.getC() != null && element.getC() != properties.getC() && getByname(element) == null;
    }

    /**
     * Returns the first field, inherited ones included, whose declared type equals joinedClass
     * exactly; a field of a superclass or interface type does not match.
     */
    private static Field getJoinedField(Class entityClass, Class joinedClass) {
        for (Field field : FieldUtils.getAllFieldsList(entityClass)) {
            if (field.getType() == joinedClass) {
                return field;
            }
        }
        return null;
    }

    /**
     * Creates the joined object with its no-argument constructor the first time a column needs it,
     * so the later columns of the same row fill that same instance.
     */
    private static Object getJoinedObject(Object entity, Class joinedClass) throws Exception {
        Field field = getJoinedField(entity.getClass(), joinedClass);
        if (field == null) {
            return null;
        }
        field.setAccessible(true);
        if (field.get(entity) == null) {
            field.set(entity, joinedClass.newInstance());
        }
        return field.get(entity);
    }

    /** 按属性路径（如 dept.name）设置值，中间对象为空时创建 */
    private static void setValue(Object target, String path, Object value) throws Exception {
        // For example, dept.name splits into dept and name: dept is read, created if it is null,
        // and then name is set on it.
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length; i++) {
            // The true flag lets FieldUtils find private and inherited fields and makes them
            // accessible; an unknown name ends the walk quietly.
            Field field = FieldUtils.getField(target.getClass(), names[i], true);
            if (field == null) {
                return;
            }
            if (i == names.length - 1) {
                field.set(target, convert(value, field.getType()));
            } else {
                if (field.get(target) == null) {
                    // The intermediate field type needs a no-argument constructor, and newInstance
                    // throws for an interface or abstract type.
                    field.set(target, field.getType().newInstance());
                }
                target = field.get(target);
            }
        }
    }

    private static Object convert(Object value, Class type) {
        // Null passes through, and so does a value already assignable with autoboxing allowed.
        if (value == null || ClassUtils.isAssignable(value.getClass(), type, true)) {
            return value;
        }
        Class wrapper = ClassUtils.primitiveToWrapper(type);
        // Numbers are converted to the field's numeric type, so a BigInteger 7 becomes 7 for an
        // int field and true for a boolean field; any non-zero value is true.
        if (value instanceof Number) {
            Number n = (Number) value;
            if (wrapper == Integer.class) return n.intValue();
            if (wrapper == Long.class) return n.longValue();
            if (wrapper == Double.class) return n.doubleValue();
            if (wrapper == Float.class) return n.floatValue();
            if (wrapper == Short.class) return n.shortValue();
            if (wrapper == Byte.class) return n.byteValue();
            if (wrapper == Boolean.class) return n.intValue() != 0;
        }
        // Any other value is returned as it is, and Field.set throws IllegalArgumentException if
        // it still does not fit the field.
        if (type == String.class) {
            return value.toString();
        }
        return value;
    }
}
