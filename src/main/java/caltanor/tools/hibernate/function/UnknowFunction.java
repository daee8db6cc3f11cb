/*
 * Represents a function with no dedicated class, keeping its name and argument list and writing
 * them back as name(arg1,arg2). Arguments that look like identifiers become Property elements, so
 * they receive the class and alias like other properties. Every other argument is emitted exactly
 * as given. setC passes the class down to those elements, and getText gives the form without
 * aliases.
 */
package caltanor.tools.hibernate.function;

import java.util.ArrayList;
import java.util.List;

import caltanor.tools.hibernate.Property;
import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

/**
 * 未专门实现的函数，原样输出 name(p1,p2)，属性名参数加别名
 */
public class UnknowFunction extends Function {
    private List<Object> parameters = new ArrayList<>();

    public UnknowFunction(String name, List fnProperties) {
        this.name = name;
        for (Object p : fnProperties) {
            // An identifier is a letter or underscore followed by word characters or dots. So
            // user.name becomes a Property, while '%Y' or 10 stay literal.
            if (p instanceof String && ((String) p).trim().matches("[A-Za-z_][\\w.]*")) {
                parameters.add(new Property(((String) p).trim()));
            } else {
                parameters.add(p instanceof String ? ((String) p).trim() : p);
            }
        }
    }

    @Override
    public UnknowFunction setC(Class c) {
        super.setC(c);
        for (Object p : parameters) {
            // Only elements that have no class yet are updated, so an argument already tied to a
            // class keeps it.
            if (p instanceof InquiryElement && ((InquiryElement) p).getC() == null) {
                ((InquiryElement) p).setC(c);
            }
        }
        return this;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        StringBuilder sb = new StringBuilder(name + "(");
        for (int i = 0; i < parameters.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            Object p = parameters.get(i);
            sb.append(p instanceof InquiryElement ? ((InquiryElement) p).getExp(otherName, isSql, print, printLevel) : p);
        }
        return sb.append(")").toString();
    }

    @Override
    public String getText() {
        StringBuilder sb = new StringBuilder(name + "(");
        for (int i = 0; i < parameters.size(); i++) {
            Object p = parameters.get(i);
            sb.append(i > 0 ? "," : "");
            // Property arguments print their bare name and nested functions print their own text,
            // instead of the expressions getExp produces.
            sb.append(p instanceof Property ? ((Property) p).getName() : p instanceof Function ? ((Function) p).getText() : p);
        }
        return appendByname(sb.append(")").toString());
    }

    @Override
    public String getDescription() {
        return null;
    }
}
