/*
 * Represents one named property of an entity and renders it into a query expression. The
 * expression is prefixed with an alias when one is given and quoted when the name is a keyword. A
 * byname property keeps its written name when an alias is given, instead of the name from
 * getPropertyName.
 */
package caltanor.tools.hibernate;

import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

public class Property extends BaseProperty {

  private String name;
  private Class joinClass;
  /**
   * When set, getExp skips the getPropertyName lookup in the aliased case.
   */
  private boolean isByname;

  public Property(Class clazz,String name,String byname){
    this(clazz,name);
    // The alias string goes into the inherited byname field, and the property is marked byname.
    this.byname = byname;
    byname();
  }

  public Property(String name){
    this.name = name;
  }

  public Property(String name,String byname){
    this(name);
    this.byname = byname;
    byname();
  }

  public Property(Class clazz,String name){
    this.c = clazz;
    this.name = name;
  }

  @Override
  public Property setC(Class clazz){
    this.c = clazz;
    return this;
  }

  public Property(Class c,String name,Class joinClass){
    this(c, name);
    this.joinClass = joinClass;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String toString(){
    // Gives e.g. "class a.b.User:name", or "class null:name" when no class is set.
    return "class " + (c==null ? null : c.getName())+":"+name;
  }

  public static Property property(String property,Class c){
    return new Property(c,property);
  }

  public static Property property(String property,boolean isByname){
    return isByname ? new Property(property).byname() : new Property(property);
  }

  @Override
  public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {

    // "*" and constructor expressions such as "new Foo(a, b)" are returned verbatim and are never
    // aliased or quoted.
    if(name.equals("*")) return name;

    if(name.matches("new\\s\\w+\\(.*?")) return name;

    // With alias "t" and a name that getPropertyName maps to "age", the result is "t.age".
    // Unmapped or byname names use the name itself, quoted if it is a keyword.
    if(otherName!=null) {
      if (!isByname && getPropertyName(name,isSql)!=null) {
        return appendOtherName(otherName,getPropertyName(name,isSql));
      }
      else {
        return appendOtherName(otherName,appendQuotes(name));
      }
    }else{
      // Without an alias, the mapped name is used when getPropertyName finds one, otherwise the
      // raw name.
      if(getPropertyName(name,isSql) == null){
        return appendQuotes(name);
      }else{
        return appendQuotes(getPropertyName(name,isSql));
      }
    }
  }

  private String appendOtherName(String otherName,String s){
    // A value that already contains a dot counts as qualified and gets no alias.
    if(s.contains(".")){
      return s;
    }else{
      return otherName+"."+s;
    }
  }


  private String appendQuotes(String name){
    if(isKeyword(name)){
      return "'"+name+"'";
    }else{
      return name;
    }
  }

  @Override
  public String getDescription() {
    return null;
  }

  public Class getJoinClass() {
    return joinClass;
  }

  public Property byname(){
    this.isByname = true;
    return this;
  }
}
