/*
 * Describes one joined entity in a query: the source entity c, the joined entity joinClass, the
 * items selected from it, its own filter constraints and any nested joins. The table alias
 * otherName is rebuilt from c and otherNameCount whenever either changes, and each rendering
 * method qualifies columns with it. getSelectedProperties and getPropertyElements handle
 * properties first and then recurse into joinElements, while getConstraintsExp joins the filters
 * with and. The link between the two entities is found by reflection, by the field names given to
 * on or else by relation annotations, and getOnConditionStr turns it into an equality.
 */
package caltanor.tools.hibernate.join;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import caltanor.tools.hibernate.AddConstraintInter;
import caltanor.tools.hibernate.Constraints;
import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.Property;
import caltanor.tools.hibernate.PropertyFilter;
import caltanor.tools.hibernate.annotation.Join;
import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.constraint.NotInConstraint;
import caltanor.tools.hibernate.constraint.abs.Constraint;
import caltanor.tools.hibernate.function.Function;

/**
 * 联合查询元素，可以有属性筛选条件和属性关联
 *
 */
public abstract class JoinElement extends InquiryElement implements AddConstraintInter {
    /**
     * Nested joins beneath this one; may be null, which both traversals allow, but addJoin needs
     * it non-null.
     */
    protected List<JoinElement> joinElements;
    protected Class joinClass;
    /**
     * Selected items: a String names a field; other items are expression objects such as Function
     * or Property.
     */
    protected Object[] properties;

    /**
     * Filters on this join, rendered by getConstraintsExp with and between them.
     */
    private List<Constraint> list = new ArrayList<>();
    protected String joinProperty;
    /**
     * Field names set by on; when non-null they replace annotation search, from naming a field of
     * joinClass and to a field of c.
     */
    protected String from;
    protected String to;

    public Class getJoinClass() {
        return joinClass;
    }

    @Override
    public JoinElement setC(Class c) {
        // Constraints that already have a class keep it; the alias is then rebuilt, e.g. class
        // OrderItem with count 2 gives orderitem_2, so c must be non-null here.
        this.c = c;
        if (list != null) {
            for (Constraint constraint : list) {
                if (constraint.getC() == null) {
                    constraint.setC(c);
                }
            }
        }
        otherName = c.getSimpleName().toLowerCase() + "_" + otherNameCount;
        return this;
    }

    @Override
    public void setOtherNameCount(int otherNameCount) {
        // Needs c set first, since the alias is built from its simple name.
        this.otherNameCount = otherNameCount;
        otherName = c.getSimpleName().toLowerCase() + "_" + otherNameCount;
    }

    public Object[] getProperties() {
        return properties;
    }

    public String getSelectedProperties(boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        StringBuilder sb = new StringBuilder();
        for (Object property : properties) {
            // The comma comes before the indent, so each printed item after the first gets its
            // indent after the separating comma.
            if (sb.length() != 0) {
                sb.append(",");
            }
            if (print && sb.length() > 0) {
                sb.append(getIndent(printLevel));
            }
            // Functions and Properties are selected only when they carry a byname; without one,
            // and for any other kind, the item adds nothing.
            if (property instanceof String) {
                String propertyName = getPropertyName((String) property, true);
                // For field name under alias user_0 resolving to column name this yields
                // "user_0.name as user_0_name", giving each join's columns a distinct result
                // label.
                sb.append(otherName + "." + propertyName + " as " + otherName + "_" + propertyName);
            } else if (property instanceof Function && ((Function) property).getByname() != null) {
                sb.append(((Function) property).getExp(otherName, true, print, printLevel));
                sb.append(" AS '" + ((Function) property).getByname() + "'");
            } else if (property instanceof Property && ((Property) property).getByname() != null) {
                sb.append(((Property) property).getExp(otherName, true, print, printLevel));
                sb.append(" AS '" + ((Property) property).getByname() + "'");
            }
        }
        if (joinElements != null) {
            for (JoinElement element : joinElements) {
                String selected = element.getSelectedProperties(print, printLevel);
                // A comma is added only when both the text so far and the nested text are
                // non-empty, so nested joins that select nothing leave no stray separator.
                sb.append((sb.length() > 0 && selected.length() > 0 ? "," : "") + selected);
            }
        }
        return sb.toString();
    }

    public JoinElement addJoin(JoinElement join) {
        joinElements.add(join);
        return this;
    }

    public Class getSourceClass() {
        return c;
    }

    public List<InquiryElement> getPropertyElements() {
        List<InquiryElement> result = new ArrayList<>();
        for (Object property : properties) {
            if (property instanceof String) {
                // Bare field names become Property objects bound to the source class and
                // joinClass, so callers get uniform elements.
                result.add(new Property(getSourceClass(), (String) property, joinClass));
            } else if (property instanceof InquiryElement) {
                result.add((InquiryElement) property);
            }
        }
        if (joinElements != null && joinElements.size() > 0) {
            for (JoinElement element : joinElements) {
                // Recursion appends nested joins depth-first after this join's own items.
                result.addAll(element.getPropertyElements());
            }
        }
        return result;
    }

    public JoinElement addConstraint(Constraint constraint) {
        // Overwrites the constraint's class with c even if one was set, unlike setC, which fills
        // only gaps; if c is still null, a later setC fills it in.
        constraint.setC(c);
        list.add(constraint);
        return this;
    }


    public String getConstraintsExp(boolean isSql, boolean print, int printLevel) throws
            NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (Constraint constraint : list) {
                // Separators go before every constraint but the first, and the trailing space is
                // trimmed: "a = 1" and "b = 2" give "a = 1 and b = 2"; no constraints give an
                // empty string.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("and ");
                }
                stringBuilder.append(constraint.getExp(otherName, isSql, print, printLevel) + " ");
            }
        }
        return stringBuilder.toString().trim();
    }

    public String getOtherName() {
        return otherName;
    }

    @Override
    public JoinElement add(Constraint constraint) {
        addConstraint(constraint);
        return this;
    }

    @Override
    public JoinElement addNotIn(String property, Inquiry inquiry) {
        return add(new NotInConstraint(property, inquiry));
    }

    @Override
    public JoinElement addEq(String property, Object value) {
        return add(Constraints.eq(property, value));
    }

    @Override
    public JoinElement addGe(String property, Object value) {
        return add(Constraints.ge(property, value));
    }

    @Override
    public JoinElement addGt(String property, Object value) {
        return add(Constraints.gt(property, value));
    }

    @Override
    public JoinElement addIn(String property, Collection collection) {
        return add(Constraints.in(property, collection));
    }

    @Override
    public JoinElement addNotIn(String property, Collection collection) {
        return add(Constraints.notIn(property, collection));
    }

    @Override
    public <T> JoinElement addIn(String property, Collection<T> collection, PropertyFilter<T> filter) {
        return add(Constraints.in(property, collection, filter));
    }

    @Override
    public JoinElement addNotIn(String property, Object... array) {
        return add(Constraints.notIn(property, array));
    }

    @Override
    public JoinElement addIn(String property, Inquiry inquiry) {
        return add(Constraints.in(property, inquiry));
    }

    @Override
    public JoinElement addIn(String property, Object[] value) {
        return add(Constraints.in(property, value));
    }

    @Override
    public JoinElement addIn(String property, Object[] value, PropertyFilter filter) {
        return add(Constraints.in(property, value, filter));
    }

    @Override
    public JoinElement addIsNull(String property) {
        return add(Constraints.isNull(property));
    }

    @Override
    public JoinElement addLe(String property, Object value) {
        return add(Constraints.le(property, value));
    }

    @Override
    public JoinElement addLike(String property, String value) {
        return add(Constraints.like(property, value));
    }

    @Override
    public JoinElement addLt(Object property, Object value) {
        return add(Constraints.lt(property, value));
    }

    @Override
    public JoinElement addNe(String property, Object value) {
        return add(Constraints.ne(property, value));
    }

    @Override
    public JoinElement addNotNull(String property) {
        return add(Constraints.notNull(property));
    }

    @Override
    public JoinElement addOr(InquiryElement... elements) {
        return add(Constraints.or(elements));
    }

    @Override
    public JoinElement addNotIn(String property, int[] ints) {
        List<Integer> values = new ArrayList<>();
        for (int i : ints) {
            values.add(i);
        }
        return addNotIn(property, values);
    }

    public void setJoinProperty(String joinProperty) {
        this.joinProperty = joinProperty;
    }

    public String getJoinProperty() {
        return joinProperty;
    }

    protected Field getJoinIdField() throws NoJoinFieldFoundException, NoIdFieldFoundException {
        // Finds the link field first, then looks on the opposite class for the key it points to.
        Field joinField = getJoinField();
        if (joinField == null) {
            throw new NoJoinFieldFoundException();
        } else {
            // Link declared on joinClass: the key is on c, named by to or marked @Id; link
            // declared on c: the key is on joinClass, named by from or marked @Id.
            if (joinField.getDeclaringClass() == joinClass) {
                for (Field f : c.getDeclaredFields()) {
                    if (to != null) {
                        if (to.equals(f.getName())) {
                            return f;
                        }
                    } else {
                        if (f.getAnnotation(Id.class) != null) {
                            return f;
                        }
                    }
                }
            } else if (joinField.getDeclaringClass() == c) {
                for (Field f : joinClass.getDeclaredFields()) {
                    if (from != null) {
                        if (from.equals(f.getName())) {
                            return f;
                        }
                    } else {
                        if (f.getAnnotation(Id.class) != null) {
                            return f;
                        }
                    }

                }
            }
            // Also reached when the named or @Id field is inherited rather than declared, since
            // getDeclaredFields lists only a class's own fields.
            throw new NoIdFieldFoundException();
        }
    }

    protected Field getJoinField() {
        // Only fields declared on the two classes themselves are searched, and the first match in
        // getDeclaredFields order wins.
        Field[] joinClassFields = joinClass.getDeclaredFields();
        Field[] classFields = c.getDeclaredFields();
        for (Field f : joinClassFields) {
            // With from set, only the field name counts; if joinClass has no such field the search
            // goes on to c.
            if (from != null) {
                if (from.equals(f.getName())) {
                    return f;
                }
            } else {
                // Without from, a field of joinClass links when @Join targets c or a JPA relation
                // annotation has targetEntity c or the field's type is c; a collection-typed
                // OneToMany or ManyToMany field therefore matches only through targetEntity.
                if (f.getAnnotation(Join.class) != null && f.getAnnotation(Join.class).target() == c) {
                    return f;
                } else if (f.getAnnotation(ManyToOne.class) != null && (f.getAnnotation(ManyToOne.class).targetEntity() == c || f.getType() == c)) {
                    return f;
                } else if (f.getAnnotation(OneToMany.class) != null && (f.getAnnotation(OneToMany.class).targetEntity() == c || f.getType() == c)) {
                    return f;
                } else if (f.getAnnotation(OneToOne.class) != null && (f.getAnnotation(OneToOne.class).targetEntity() == c || f.getType() == c)) {
                    return f;
                } else if (f.getAnnotation(ManyToMany.class) != null && (f.getAnnotation(ManyToMany.class).targetEntity() == c || f.getType() == c)) {
                    return f;
                }
            }
        }
        for (Field f : classFields) {
            if (to != null) {
                if (to.equals(f.getName())) {
                    return f;
                }
            } else {
                // The same tests in the other direction, for a field of c pointing at joinClass.
                if (f.getAnnotation(Join.class) != null && f.getAnnotation(Join.class).target() == joinClass) {
                    return f;
                } else if (f.getAnnotation(ManyToOne.class) != null && (f.getAnnotation(ManyToOne.class).targetEntity() == joinClass || f.getType() == joinClass)) {
                    return f;
                } else if (f.getAnnotation(OneToMany.class) != null && (f.getAnnotation(OneToMany.class).targetEntity() == joinClass || f.getType() == joinClass)) {
                    return f;
                } else if (f.getAnnotation(OneToOne.class) != null && (f.getAnnotation(OneToOne.class).targetEntity() == joinClass || f.getType() == joinClass)) {
                    return f;
                } else if (f.getAnnotation(ManyToMany.class) != null && (f.getAnnotation(ManyToMany.class).targetEntity() == joinClass || f.getType() == joinClass)) {
                    return f;
                }
            }
        }
        // Null when neither class has a link; getJoinIdField turns this into
        // NoJoinFieldFoundException.
        return null;
    }


    protected String getOnConditionStr(String otherName) throws NoIdFieldFoundException, NoJoinFieldFoundException {
        // getJoinIdField runs first and throws when no link exists, so joinField below is
        // non-null.
        Field idField = getJoinIdField();
        Field joinField = getJoinField();
        // The parameter alias qualifies joinClass columns and this.otherName qualifies c columns;
        // e.g. with joinClass OrderItem holding a ManyToOne field order of type Order (c) keyed by
        // id, the result is the given alias plus the order column, " = ", then order_0 plus the id
        // column, using the names getSqlName returns.
        if (joinField.getDeclaringClass() == joinClass) {
            return otherName + "." + getSqlName(joinField) + " = " + this.otherName + "." + getSqlName(idField);
        } else {
            return otherName + "." + getSqlName(idField) + " = " + this.otherName + "." + getSqlName(joinField);
        }
    }

    @Override
    public JoinElement addBetween(String property, Object from, Object to) {
        return add(Constraints.between(property, from, to));
    }

    public void setJoinClass(Class joinClass) {
        this.joinClass = joinClass;
    }

    public JoinElement on(String from, String to) {
        // Either may be null, which keeps annotation search for that side.
        this.from = from;
        this.to = to;
        return this;
    }
}
