/*
 * Compares two properties of the same entity with one operator. It renders them as an HQL or SQL
 * predicate, and it can also evaluate them in memory against a row map keyed by property name.
 */
package caltanor.tools.hibernate.constraint;

import java.util.Map;

import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.constraint.abs.Constraint;
import caltanor.tools.hibernate.constraint.abs.GreatOrLessThanConstraint;

/**
 * 两个属性比较时的条件
 *
 */
public class ComparePropertyConstraint extends Constraint {
    
    /**
     * 属性1
     */
    private String property1;
    
    /**
     * 属性2
     */
    private String property2;
    
    /**
     * 比较关系，如 <, >, =, >=, <=
     */
    private String operator;
    
    public ComparePropertyConstraint(String property1, String property2, String operator) {
        this.property1 = property1;
        this.property2 = property2;
        this.operator = operator;
    }
    
    @Override
    public ComparePropertyConstraint setC(Class c) {
        this.c = c;
        return this;
    }
    
    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException {
        if (print) {
            return getIndent(printLevel + 1) + appendOtherName(otherName, getPropertyName(property1, isSql)) + " " + operator + " " + appendOtherName(otherName, getPropertyName(property2, isSql));
        }
        else {
            return appendOtherName(otherName, getPropertyName(property1, isSql)) + " " + operator + " " + appendOtherName(otherName, getPropertyName(property2, isSql));
        }
    }
    
    /**
     * Names that already contain a dot are treated as qualified and left alone; other names get
     * the alias prefix, e.g. alias u and name age give u.age.
     */
    private String appendOtherName(String otherName, String str) {
        if (str.contains(".")) return str;
        else return otherName + "." + str;
        
    }
    
    @Override
    public boolean isMatch(Map<String, Object> map) {
        Object o1 = map.get(property1);
        Object o2 = map.get(property2);
        // Any operator other than plain = needs both values present, and each character of the
        // operator admits one outcome of compare, so >= matches when r > 0 or r == 0.
        if (!"=".equals(operator)) {
            if (o1 == null || o2 == null) return false;
            int r = GreatOrLessThanConstraint.compare(o1, o2);
            return operator.contains("<") && r < 0 || operator.contains(">") && r > 0 || operator.contains("=") && r == 0;
        }
        // For =, two missing values count as equal, and equals is called on whichever side is not
        // null.
        if ((o1 == null) && (o2 == null)) return true;
        if (o1 != null) return o1.equals(o2);
        return o2.equals(o1);
    }
    
    @Override
    public String getDescription() {
        return Inquiry.nameMapping.getChineseName(property1) + operator + Inquiry.nameMapping.getChineseName(property2);
        
    }
    
}
