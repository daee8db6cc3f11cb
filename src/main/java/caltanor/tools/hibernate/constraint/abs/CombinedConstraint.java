/*
 * Groups several query elements under one connector word and renders them as a single
 * parenthesised expression, either compact or indented for printing. Children are collected in
 * list through add or the addXxx helpers, each of which builds a constraint with the Constraints
 * factory and returns this so calls can be chained. setC pushes the entity class down to children
 * that have none yet. getExp and getDescription walk list in order and put connector between
 * neighbours. Only the protected constructor sets connector.
 */
package caltanor.tools.hibernate.constraint.abs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import caltanor.tools.hibernate.AddConstraintInter;
import caltanor.tools.hibernate.Constraints;
import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.PropertyFilter;
import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.constraint.KeyValueConstraint;
import caltanor.tools.hibernate.constraint.NotInConstraint;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

public class CombinedConstraint extends Constraint implements AddConstraintInter {
    /**
     * Children in render order; getExp and getDescription join them with connector.
     */
    protected List<InquiryElement> list;
    private String connector;

    public CombinedConstraint() {
        list = new ArrayList<>();
    }

    protected CombinedConstraint(String connector) {
        this();
        this.connector = connector;
    }

    @Override
    public CombinedConstraint setC(Class c) {
        this.c=c;
        for (InquiryElement constraint:list){
            if(constraint.getC()==null){
                constraint.setC(this.c);
            }
        }
        return this;
    }

    /**
     * Copies the elements into a fresh list, so later changes to the caller's collection do not
     * reach this group.
     */
    public CombinedConstraint(Collection<? extends InquiryElement> collection) {
        this.list = new ArrayList<>();
        for (InquiryElement constraint : collection) {
            list.add(constraint);
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so elements added through add also appear in
     * the caller's list and the reverse.
     */
    public CombinedConstraint(List<InquiryElement> list) {
        this.list = list;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        // An empty or null group renders as an empty string rather than as empty parentheses.
        if (list == null || list.size() <= 0) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        if (print) {
            result.append(getIndent(printLevel));
        }
        result.append("(");
        for (int i = 0; i < list.size(); i++) {
            InquiryElement constraint = list.get(i);
            // The first child gets no connector in front; every later one is preceded by
            // connector.
            if (i == 0) {
                result.append(getIndent(print, printLevel + 1));
                // Key/value and sub-inquiry constraints are appended bare; any other element, such
                // as a nested group, is wrapped in its own parentheses so its connector cannot mix
                // with this one.
                if (constraint instanceof KeyValueConstraint || constraint instanceof SubInquiryConstraint) {
                    result.append(constraint.getExp(otherName, isSql, print, printLevel).trim());
                } else {
                    result.append("(" + constraint.getExp(otherName, isSql, print, printLevel).trim() + getIndent(print, printLevel + 1) + ")");
                }
            } else {
                // In compact form this space separates the connector from the previous child; in
                // printed form the indent added after each child does that job.
                if (!print) {
                    result.append(" ");
                }
                result.append("\t" + connector);
                result.append(getIndent(print, printLevel + 1));
                if (constraint instanceof KeyValueConstraint || constraint instanceof SubInquiryConstraint) {
                    result.append(constraint.getExp(otherName, isSql, print, printLevel).trim());
                } else {
                    result.append("(" + constraint.getExp(otherName, isSql, print, printLevel).trim() + ")");
                }
            }
            // The indent goes between children only; after the last child the closing indent at
            // printLevel follows instead.
            if (print && i != list.size() - 1) {
                result.append(getIndent(printLevel + 1));
            }
        }
        if (print) {
            result.append(getIndent(printLevel));
        }
        result.append(")");
        return result.toString();
    }

    public boolean isMatch(Map<String, Object> map) {
        return false;
    }

    public String getDescription() {
        // The length check works because result holds only "(" until the first description is
        // added; descriptions A and B with connector or give "(A or B)".
        String result = "(";
        for (InquiryElement constraint : list) {
            if (result.length() == 1) {
                result += constraint.getDescription();
            } else {
                result += (" " + connector + " " + constraint.getDescription());
            }
        }
        result += ")";
        return result;
    }

    @Override
    public CombinedConstraint add(Constraint constraint) {
        list.add(constraint);
        return this;
    }

    /**
     * Each addXxx below builds one constraint and passes it to add, so all share its
     * append-and-return-this behaviour.
     */
    @Override
    public CombinedConstraint addNotIn(String property, Inquiry inquiry) {
        return add(new NotInConstraint(property, inquiry));
    }

    @Override
    public CombinedConstraint addEq(String property, Object value) {
        return add(Constraints.eq(property, value));
    }

    @Override
    public CombinedConstraint addGe(String property, Object value) {
        return add(Constraints.ge(property, value));
    }

    @Override
    public CombinedConstraint addGt(String property, Object value) {
        return add(Constraints.gt(property, value));
    }

    @Override
    public CombinedConstraint addIn(String property, Collection collection) {
        return add(Constraints.in(property, collection));
    }

    @Override
    public CombinedConstraint addNotIn(String property, Collection collection) {
        return add(Constraints.notIn(property, collection));
    }

    @Override
    public <T> CombinedConstraint addIn(String property, Collection<T> collection, PropertyFilter<T> filter) {
        return add(Constraints.in(property, collection, filter));
    }

    @Override
    public CombinedConstraint addIn(String property, Inquiry inquiry) {
        return add(Constraints.in(property, inquiry));
    }

    @Override
    public CombinedConstraint addIn(String property, Object[] value) {
        return add(Constraints.in(property, value));
    }

    @Override
    public CombinedConstraint addNotIn(String property, Object... array) {
        return add(Constraints.notIn(property, array));
    }

    @Override
    public CombinedConstraint addIn(String property, Object[] value, PropertyFilter filter) {
        return add(Constraints.in(property, value, filter));
    }

    @Override
    public CombinedConstraint addIsNull(String property) {
        return add(Constraints.isNull(property));
    }

    @Override
    public CombinedConstraint addLe(String property, Object value) {
        return add(Constraints.le(property, value));
    }

    @Override
    public CombinedConstraint addLike(String property, String value) {
        return add(Constraints.like(property, value));
    }

    @Override
    public CombinedConstraint addLt(Object property, Object value) {
        return add(Constraints.lt(property, value));
    }

    @Override
    public CombinedConstraint addNe(String property, Object value) {
        return add(Constraints.ne(property, value));
    }

    @Override
    public CombinedConstraint addNotNull(String property) {
        return add(Constraints.notNull(property));
    }

    @Override
    public CombinedConstraint addOr(InquiryElement... elements) {
        // Constraints.or combines the elements into one element, which is added here as a single
        // child.
        return add(Constraints.or(elements));
    }

    /**
     * Boxing into a List makes the call resolve to the Collection overload of addNotIn rather than
     * the varargs one; an empty array gives an empty list.
     */
    @Override
    public CombinedConstraint addNotIn(String property, int[] ints) {
        List<Integer> values = new ArrayList<>();
        for (int i : ints) {
            values.add(i);
        }
        return addNotIn(property, values);
    }

    @Override
    public CombinedConstraint addBetween(String property, Object from, Object to) {
        return add(Constraints.between(property, from, to));
    }

    public List<InquiryElement> getList() {
        return list;
    }

    public String getConnector() {
        return connector;
    }
}
