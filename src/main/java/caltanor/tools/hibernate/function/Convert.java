/*
 * Builds a CONVERT call over a property and an encoding; getText writes the bare property, while
 * getExp qualifies it, so alias u and property name give "CONVERT(u.name,utf8)".
 */
package caltanor.tools.hibernate.function;

public class Convert extends Function{
    private String property;
    private String encoding;

    public Convert(String property,String encoding){
        this();
        this.property=property;
        this.encoding = encoding;
    }

    public Convert(){
        name="CONVERT";
    }

    @Override
    public String getText() {
        return name + "(" + property + ","+encoding+")";
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException {
        return name + "(" + otherName+"."+property + ","+encoding+")";
    }

    @Override
    public String getDescription() {
        return null;
    }
}
