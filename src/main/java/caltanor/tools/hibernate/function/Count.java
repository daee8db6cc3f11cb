/*
 * Wraps a property or another function in COUNT; setC passes the entity class to the wrapped
 * element when it has none, and getExp renders that element inside the call.
 */
package caltanor.tools.hibernate.function;

import caltanor.tools.hibernate.Property;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

public class Count extends Function {

    private Count() {
        name = "COUNT";
    }

    public Count(String property) {
        this();
        element = Property.property(property,c);
    }

    public Count(Function function) {
        this();
        element = function;
    }

    @Override
    public Count setC(Class c) {
        super.setC(c);
        if(this.element!=null&&this.element.getC()==null){
            this.element.setC(c);
        }
        return this;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        return name + "(" + element.getExp(otherName, isSql, print, printLevel) + ")";
    }

    public String getDescription() {
        return null;
    }


    @Override
    public String getText() {
        String text = super.getText();
        if(text!=null){
            return text;
        }
        // Reached when the base text is null, meaning the wrapped element is neither a Property
        // nor a Function, so the text falls back to COUNT(*).
        return name + "(*)";
    }
}
