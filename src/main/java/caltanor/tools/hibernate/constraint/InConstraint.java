/*
 * Builds an IN predicate on one property whose values come either from a fixed collection or from
 * a nested Inquiry rendered as a subquery. The constructors fill the inherited collection or
 * inquiry field. getExp chooses between the two forms by whether inquiry is null, and isMatch
 * tests a row map in the same way.
 */
package caltanor.tools.hibernate.constraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.PropertyFilter;
import caltanor.tools.hibernate.constraint.abs.SubInquiryConstraint;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

/**
 * IN条件
 *
 */
public class InConstraint extends SubInquiryConstraint {
    
    public InConstraint(String property) {
        super(property);
    }
    
    public InConstraint(String property, Collection<?> collection) {
        this(property);
        this.collection = collection;
    }
    
    public InConstraint(String property, Inquiry inquiry) {
        this(property);
        this.inquiry = inquiry;
    }
    
    /**
     * Null entries of the array are dropped, so {1, null, 3} yields the collection [1, 3].
     */
    public InConstraint(String property, Object[] array) {
        this(property);
        List<Object> collection = new ArrayList<Object>();
        for (Object o : array) {
            if (o != null) {
                collection.add(o);
            }
        }
        this.collection = collection;
    }
    
    public InConstraint(String property, Object[] value, PropertyFilter propertyFilter) {
        this(property);
        List<Object> collection = new ArrayList<Object>();
        for (Object o : value) {
            // Every raw value is passed through the filter, and its result is kept in input order.
            collection.add(propertyFilter.getValue(o));
        }
        this.collection = collection;
    }
    
    public InConstraint(String property, Collection list, PropertyFilter propertyFilter) {
        this(property);
        List<Object> collection = new ArrayList<Object>();
        for (Object o : list) {
            collection.add(propertyFilter.getValue(o));
        }
        this.collection = collection;
    }
    
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        String result = "";
        if (inquiry == null) {
            if (print) {
                result = result + (getIndent(printLevel + 1));
            }
            // A collection of exactly one non-array value is written as an equality, e.g. [5]
            // gives prop = 5 rather than prop IN (5); an empty collection goes to the IN form.
            if (collection.size() == 1) {
                Object o = collection.iterator().next();
                if (!o.getClass().isArray()) {
                    result = result + (element.getExp(otherName, isSql, print, printLevel) + " = " + getValueString(o));
                    return result;
                }
            }
            result = result + (element.getExp(otherName, isSql, print, printLevel) + " " + IN + " (" + getCollectionString(collection) + ")");
            return result;
        }
        else {
            if (print) {
                result = result + (getIndent(printLevel + 1));
            }
            result = result + (element.getExp(otherName, isSql, print, printLevel) + " " + IN + " ");
            if (print) {
                result = result + (getIndent(printLevel + 1));
            }
            result = result + ("(");
            if (print) {
                result = result + (getIndent(printLevel + 2));
            }
            // The subquery is rendered in the same dialect as the outer statement, at a deeper
            // indent level when printing.
            if (isSql) {
                result = result + (inquiry.getSql(print, printLevel + 3));
            }
            else {
                result = result + (inquiry.getHql(false, print, printLevel + 3));
            }
            if (print) {
                result = result + (getIndent(printLevel + 1));
            }
            result = result + (")");
            return result;
        }
        
    }
    
    /**
     * Strings become bound parameters, collected in order behind a ? placeholder; any other value
     * is written inline via toString.
     */
    private String getValueString(Object o) {
        if (o instanceof String) return parameter(o);
        return o.toString();
    }
    
    @Override
    public String getDescription() {
        if (inquiry == null) {
            return Inquiry.getChineseName(property) + " in (" + Inquiry.getChineseName(property, collection) + ")";
        }
        else {
            return Inquiry.getChineseName(property) + " in (" + inquiry.getDescription() + ")";
        }
    }
    
    @Override
    public boolean isMatch(Map<String, Object> map) {
        Object o = map.get(property);
        // A missing or null property value never matches, even with a subquery.
        if (o == null) return false;
        if (inquiry != null) {
            // With a subquery, the result is the nested inquiry's own match against the same map.
            return inquiry.isMatch(map);
        }
        else {
            for (Object value : collection) {
                // Membership uses equals, so the types must agree as well as the values, e.g.
                // Integer 5 does not equal Long 5.
                if (o.equals(value)) return true;
            }
            return false;
        }
    }
    
    public Inquiry getInquiry() {
        return inquiry;
    }
    
    public void setCollection(Collection collection) {
        this.collection = collection;
    }
    
    public Collection getCollection() {
        return collection;
    }
    
    public String getProperty() {
        return property;
    }
    
}
