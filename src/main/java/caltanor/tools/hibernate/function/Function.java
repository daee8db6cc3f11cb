/*
 * Base for SQL function terms used in selections or conditions, holding a function name, one
 * wrapped element and an optional alias. The static helpers and createFunction build the concrete
 * kinds. setC passes the entity class down to the wrapped element, and getText with appendByname
 * produces unqualified text plus an AS clause when an alias is set.
 */
package caltanor.tools.hibernate.function;

import java.util.List;

import caltanor.tools.hibernate.BaseProperty;
import caltanor.tools.hibernate.Property;
import caltanor.tools.hibernate.constraint.InquiryElement;

/**
 * 用于获取或者条件中可以解析成函数的属性，可带别名
 *
 */
public abstract class Function extends BaseProperty {
    protected InquiryElement element;
    protected String byname;
    protected String name;

    public static DateFormat dateFormat(String property, String format) {
        return new DateFormat(property, format);
    }

    /**
     * Only an element with no class yet takes this one, so an element bound elsewhere keeps its
     * class.
     */
    public Function setC(Class c) {
        this.c = c;
        if (element != null && element.getC() == null) {
            element.setC(c);
        }
        return this;
    }

    public static Count count(String property) {
        return new Count(property);
    }

    public static Count countDistinct(String property) {
        return new Count(new Distinct(property));
    }

    public static Function createFunction(String fnName, List fnProperties) {
        // Names match exactly and case-sensitively; date_format and convert read two arguments, so
        // the list needs at least two, and unrecognised names become an UnknowFunction.
        if (fnName.equals("date_format")) {
            return new DateFormat(fnProperties.get(0).toString(), fnProperties.get(1).toString());
        } else if (fnName.equals("count")) {
            if (fnProperties.get(0) instanceof String) {
                return new Count(fnProperties.get(0).toString());
            } else if (fnProperties.get(0) instanceof Function) {
                return new Count((Function) fnProperties.get(0));
            } else {
                // A first argument that is neither a String nor a Function, for example null,
                // gives a Count over the property "*".
                return new Count("*");
            }
        } else if (fnName.equals("convert")) {
            return new Convert(fnProperties.get(0).toString(), fnProperties.get(1).toString());
        } else {
            return new UnknowFunction(fnName, fnProperties);
        }
    }

    public String getByname() {
        return byname;
    }

    public Function setByname(String byname) {
        this.byname = byname;
        return this;
    }

    public static Sum sum(InquiryElement element) {
        return new Sum(element);
    }

    protected String appendByname(String s) {
        // For text COUNT(id) and byname total this yields "COUNT(id) AS 'total'".
        if (byname != null) {
            return s + " " + "AS" + " \'" + byname + "\'";
        } else {
            return s;
        }
    }

    public String getText() {
        if (element instanceof Property) {
            return appendByname(name + "(" + ((Property) element).getName() + ")");
        } else if (element instanceof Function) {
            return appendByname(name + "(" + ((Function) element).getText() + ")");
        } else {
            // Returning null lets a subclass such as Count supply its own text.
            return null;
        }
    }
}
