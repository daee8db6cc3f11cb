/*
 * Base for conditions that compare one property, function or subquery with a single value through
 * an operator such as =, > or LIKE. setC resolves the property into an element against the entity
 * class. getExp then writes that element, the operator and the value, turning string values into
 * bound parameters. When no element has been resolved, the raw property name is prefixed with the
 * alias of the attached join, if there is one, or else with the alias passed in.
 */
package caltanor.tools.hibernate.constraint;

import java.text.SimpleDateFormat;
import java.util.Date;

import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.Property;
import caltanor.tools.hibernate.constraint.abs.Constraint;
import caltanor.tools.hibernate.join.JoinElement;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

/**
 * 属性加操作值的条件，比如 name not like 'abc'。
 *
 */
public abstract class KeyValueConstraint extends Constraint {
    
    /**
     * 属性
     */
    protected Object     property;
    
    /**
     * 指定值
     */
    protected Object     value;
    
    /**
     * 该属性所属的关联
     */
    JoinElement          joinElement;

    /**
     * Resolved form of property, set by setC; setC must run before rendering for getExp to take
     * the element paths.
     */
    InquiryElement            element;
    /**
     * 操作，比如 = ,> 等
     */
    private String       operation;
    
    /**
     * 将操作值作为参数传入
     * 
     * @param property
     *            属性名称
     * @param operation
     *            操作
     * @param value
     *            属性值
     */
    public KeyValueConstraint(Object property, String operation, Object value) {
        this.property = property;
        this.operation = operation;
        this.value = value;
    }
    
    /**
     * 同上，并指定所属的joinElement
     * 
     * @param property
     * @param operation
     * @param value
     * @param joinElement
     */
    public KeyValueConstraint(String property, String operation, Object value, JoinElement joinElement) {
        this(property, operation, value);
        this.joinElement = joinElement;
    }

    @Override
    public KeyValueConstraint setC(Class c) {
        this.c = c;
        // A string property is parsed with resolveStr and only its first element is kept, e.g.
        // max(age) yields one Function; an element that was already built is used directly.
        if(property instanceof String){
            element = resolveStr((String)property, c).get(0);
        }else{
            element = (InquiryElement) property;
        }
        // Binding c here also covers elements that were passed in already built.
        element.setC(c);
        return this;
    }

    /**
     * 设置所属的joinElement
     * 
     * @param joinElement
     * @return
     */
    public KeyValueConstraint addJoin(JoinElement joinElement) {
        this.joinElement = joinElement;
        return this;
    }

    public Object getProperty() {
        return property;
    }

    
    public void setProperty(String property) {
        this.property = property;
    }

    
    public Object getValue() {
        return value;
    }

    
    public void setValue(Object value) {
        this.value = value;
    }

    
    public String getOperation() {
        return operation;
    }

    
    public void setOperation(String operation) {
        this.operation = operation;
    }
    
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException,
            NoJoinFieldFoundException {
        String result = "";
        // A null element fails this test, so without setC the raw property text is written
        // instead.
        if (element instanceof InquiryElement) {
            if (print) {
                result = result + (getIndent(printLevel + 1));
            }
            if (element instanceof Property) {
                result = result + (element.getExp(otherName, isSql, print, printLevel) + " " + operation + " " + getValueString());
            }
            else {
                // A subquery element is rendered through getStr and wrapped in parentheses, as are
                // functions and other non-Property elements.
                if (element instanceof Inquiry) {
                    result = result + ("(" + ((Inquiry) element).getStr(true, isSql, print, printLevel) + ")" + " " + operation + " " + getValueString());
                }
                else {
                    result = result + ("(" + element.getExp(otherName, isSql, print, printLevel) + ")" + " " + operation + " " + getValueString());
                }
            }
        }
        else {
            if (property instanceof String && ((String) property).contains("(")) {
                if (print) {
                    result = result + (getIndent(printLevel + 1));
                }
                result = result + (appendOtherName(otherName, getPropertyName((String) property, isSql)) + " " + operation + " "
                        + getValueString());
            }
            else {
                if (print) {
                    result = result + (getIndent(printLevel + 1));
                }
                result = result + (appendOtherName(otherName, getPropertyName((String) property, isSql)) + " " + operation + " "
                        + getValueString());
            }
        }
        return result;
    }
    
    private String appendOtherName(String otherName, String propertyName) {
        // The join's alias takes precedence over the one passed to getExp, and single quotes are
        // stripped from the property name.
        if (joinElement == null)
            return otherName + "." + propertyName.replaceAll("'", "");
        else
            return joinElement.getOtherName() + "." + propertyName.replaceAll("'", "");
    }
    
    @Override
    public String getDescription() {
        return null;
    }
    
    private String getValueString() {
		// A null value returns null, which string concatenation in getExp writes as the text null.
		if(value == null) return null;
        if (value instanceof Date) {
            // Dates are written inline as quoted literals in yyyy-MM-dd HH:mm:ss form rather than
            // as parameters.
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) + "'";
        }
        else if (value instanceof String) {
            // With LIKE the string is bound with wildcards on both sides, e.g. abc becomes %abc%;
            // the test against LIKE is exact, so a lowercase like gets no wildcards.
            if (operation.equals(LIKE)) { return parameter("%" + value + "%"); }
            return parameter(value);
        }
        else
            return value.toString();
        
    }
    
    
}
