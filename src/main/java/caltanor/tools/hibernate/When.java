/*
 * Holds a labelled group of constraints and renders them as a WHEN clause with its conditions
 * joined by AND. setC pushes the entity class down to every constraint added so far. isMatch
 * reports false for any map, and getDescription gives null.
 */
package caltanor.tools.hibernate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import caltanor.tools.hibernate.constraint.abs.Constraint;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

public class When extends Constraint {

  private List<Constraint> constraints;
  private String byname;

  public When(String byname){
    this.byname = byname;
    this.constraints = new ArrayList<>();
  }

  public When add(Constraint constraint){
    this.constraints.add(constraint);
    return this;
  }

  @Override
  public When setC(Class clazz) {
    c=clazz;
    // Constraints added after this call do not receive the class.
    for(Constraint constraint:constraints){
      constraint.setC(clazz);
    }
    return this;
  }

  @Override
  public String getExp(String otherName, boolean isSql,boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {

    StringBuilder sb = new StringBuilder();

    sb.append("WHEN");
    sb.append(" ");

    // Two constraints c1 and c2 render as "WHEN " + c1 + indent + "\t\tAND " + c2 + indent, so the
    // indentation also follows the last condition.
    for(int i=0;i<constraints.size();i++){
      Constraint constraint = constraints.get(i);

      if(i>0){
        sb.append("\t\tAND ");
      }

      sb.append(constraint.getExp(otherName,isSql, print,printLevel));
      sb.append(getIndent(print,printLevel));
    }

    return sb.toString();
  }

  @Override
  public boolean isMatch(Map<String, Object> map) {
    return false;
  }

  @Override
  public String getDescription() {
    return null;
  }

  public String getByname() {
    return byname;
  }
}
