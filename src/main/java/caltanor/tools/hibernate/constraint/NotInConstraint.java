/*
 * Builds a NOT IN condition whose right side is either a fixed collection or a nested inquiry,
 * depending on the constructor used. It renders as SQL or HQL text, as a readable description, or
 * as an in-memory test against a property map. Every method uses the inquiry when it is non-null
 * and falls back to the collection otherwise.
 */
package caltanor.tools.hibernate.constraint;

import java.util.Collection;
import java.util.Map;

import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.constraint.abs.SubInquiryConstraint;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

/**
 * NOT IN条件
 *
 */
public class NotInConstraint extends SubInquiryConstraint {

    public NotInConstraint(String property, Collection<?> collection) {
        super(property);
        this.collection = collection;
    }

    public NotInConstraint(String property, Inquiry inquiry) {
        super(property);
        this.inquiry = inquiry;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        // With print on, this line is indented one level deeper than printLevel. The left side is
        // the inherited element, rendered with the same alias and print settings.
        String result = (print ? getIndent(printLevel + 1) : "") + element.getExp(otherName, isSql, print, printLevel) + " " + NOT_IN + " (";
        if (inquiry == null) {
            return result + getCollectionString(collection) + ")";
        }
        // The subquery is indented three levels past printLevel so it nests under the NOT IN line.
        return result + (isSql ? inquiry.getSql(print, printLevel + 3) : inquiry.getHql(false, print, printLevel + 3)) + ")";
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        Object o = map.get(property);
        if (inquiry != null) {
            // With a subquery, the test is the negation of whether the inquiry matches the same
            // map as a whole.
            return !inquiry.isMatch(map);
        }
        return !collection.contains(o);
    }

    @Override
    public String getDescription() {
        if (inquiry == null) {
            return Inquiry.getChineseName(property) + " not in (" + Inquiry.getChineseName(property, collection) + ")";
        }
        return Inquiry.getChineseName(property) + " not in (" + inquiry.getDescription() + ")";
    }

    public String getProperty() {
        return property;
    }

    public Collection getCollection() {
        return collection;
    }
}
