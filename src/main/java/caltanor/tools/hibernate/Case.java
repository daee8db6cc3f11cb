/*
 * Builds a CASE expression from an ordered list of When branches, each carrying a label and a set
 * of constraints. beginWhen opens a branch, and every add call appends a constraint to the most
 * recently opened branch, so beginWhen must come first. By default getExp renders one CASE that
 * yields the label of the first matching branch. After multi(), it renders one SUM(CASE … THEN 1
 * ELSE 0 END) column per branch, each aliased by its label, which counts matching rows. setC
 * passes the entity class to each existing branch.
 */
package caltanor.tools.hibernate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.IntStream;

import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.constraint.abs.Constraint;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

public class Case extends Property implements AddConstraintInter {

    /**
     * Branches are kept in rendering order, and only the last one receives constraints from add.
     */
    private List<When> whens;

    /**
     * Rendering mode. 1 gives a single CASE returning a label; 2, set by multi, gives one counting
     * SUM column per branch. Any other value makes getExp return an empty string.
     */
    private int type = 1;

    /**
     * Label returned when no branch matches. When it is null, no ELSE clause is written, so the
     * CASE yields NULL for unmatched rows.
     */
    private String elseName;

    public Case() {
        super(null);
        whens = new ArrayList<>();
    }

    public Case(String elseName, String byname) {
        super(null, null, byname);
        this.elseName = elseName;
        whens = new ArrayList<>();
    }

    public Case(String byname) {
        super(null, null, byname);
        whens = new ArrayList<>();
    }

    public Case multi() {
        type = 2;
        return this;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        StringBuilder sb = new StringBuilder();
        if (type == 1) {
            sb.append("CASE");
            for (int i = 0; i < whens.size(); i++) {
                sb.append(this.getIndent(print, printLevel + 1));
                When when = whens.get(i);
                sb.append(when.getExp(otherName, isSql, print, printLevel + 1));
                // The branch label becomes a quoted string literal, for example label high gives
                // THEN 'high'.
                sb.append("\t\tTHEN '" + when.getByname() + "'");
            }
            // ELSE and END go at the outer indent level, aligned with CASE, while the branches sit
            // one level deeper.
            sb.append(this.getIndent(print, printLevel));
            if (elseName != null) {
                sb.append("ELSE '" + elseName + "' ");
            }
            sb.append("END");

        } else if (type == 2) {
            sb.append(this.getIndent(print, printLevel));
            // For example, two branches a and b give SUM(CASE <a condition>THEN 1 ELSE 0 END) AS
            // 'a', SUM(CASE <b condition>THEN 1 ELSE 0 END) AS 'b'.
            for (int i = 0; i < whens.size(); i++) {
                sb.append("SUM(");
                sb.append("CASE");
                sb.append(this.getIndent(print, printLevel + 1));
                When when = whens.get(i);
                sb.append(when.getExp(otherName, isSql, print, printLevel + 1));
                sb.append("THEN 1 ELSE 0 END");
                sb.append(")");
                sb.append(" AS '" + when.getByname() + "'");
                // A comma separates columns, and none follows the last one.
                if (i != whens.size() - 1)
                    sb.append("," + this.getIndent(print, printLevel));
            }
        }
        return sb.toString();
    }


    @Override
    public Case setC(Class clazz) {
        // Only branches that already exist receive the class, so branches opened after setC keep
        // their own setting.
        super.setC(clazz);
        for (When when : whens) {
            when.setC(clazz);
        }
        return this;
    }

    public Case beginWhen(String byname) {
        whens.add(new When(byname));
        return this;
    }

    @Override
    public Case add(Constraint constraint) {
        // Calling any add method before beginWhen makes whens.get(-1) throw
        // IndexOutOfBoundsException.
        whens.get(whens.size() - 1).add(constraint);
        return this;
    }

    @Override
    public Case addEq( String property, Object value) {
        // Each add helper builds its constraint through Constraints, appends it to the current
        // branch and returns this for chaining.
        return add(Constraints.eq(property, value));
    }

    @Override
    public Case addNotIn(String property, Inquiry inquiry) {
        return add(Constraints.notIn(property, inquiry));
    }

    @Override
    public Case addGe(String property, Object value) {
        return add(Constraints.ge(property, value));
    }

    @Override
    public Case addGt(String property, Object value) {
        return add(Constraints.gt(property, value));
    }

    @Override
    public Case addIn(String property, Collection collection) {
        return add(Constraints.in(property, collection));
    }

    @Override
    public Case addNotIn(String property, Collection collection) {
        return add(Constraints.notIn(property, collection));
    }

    @Override
    public Case addNotIn(String property, Object... array) {
        return add(Constraints.notIn(property, array));
    }

    @Override
    public <T> Case addIn(String property, Collection<T> collection, PropertyFilter<T> filter) {
        return add(Constraints.in(property, collection, filter));
    }

    @Override
    public Case addIn(String property, Inquiry inquiry) {
        return add(Constraints.in(property, inquiry));
    }

    @Override
    public Case addIn(String property, Object[] value) {
        return add(Constraints.in(property, value));
    }

    @Override
    public Case addIn(String property, Object[] value, PropertyFilter filter) {
        return add(Constraints.in(property, value, filter));
    }

    @Override
    public Case addIsNull(String property) {
        return add(Constraints.isNull(property));
    }

    @Override
    public Case addLe(String property, Object value) {
        return add(Constraints.le(property, value));
    }

    @Override
    public Case addLike(String property, String value) {
        return add(Constraints.like(property, value));
    }

    @Override
    public Case addLt(Object property, Object value) {
        return add(Constraints.lt(property, value));
    }

    @Override
    public Case addNe(String property, Object value) {
        return add(Constraints.ne(property, value));
    }

    @Override
    public Case addNotNull(String property) {
        return add(Constraints.notNull(property));
    }

    @Override
    public Case addOr(InquiryElement... constraints) {
        return add(Constraints.or(constraints));
    }

    @Override
    public Case addNotIn(String property, int[] ints) {
        // The int[] is boxed into an Object[] so that the varargs notIn receives one element per
        // number; a raw int[] would arrive as a single element.
        return add(Constraints.notIn(property, IntStream.of(ints).boxed().toArray()));
    }

    @Override
    public Case addBetween(String property, Object from, Object to) {
        return add(Constraints.between(property, from, to));
    }
}
