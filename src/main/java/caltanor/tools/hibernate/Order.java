/*
 * Describes sorting for an inquiry: the property string resolves into elements that render as an
 * ORDER BY clause or, in ElasticInquiryBuilder, as sort fields, with one direction for all of
 * them.
 */
package caltanor.tools.hibernate;

import java.util.List;

import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

public class Order extends InquiryElement {

  private List<InquiryElement> elements;
  private String property;

  @Override
  public String getDescription() {
    // Builds a readable label from the property's display name and the direction.
    return "按 " + Inquiry.getChineseName(property) + (desc ? " 降序" : " 升序");
  }

  public static Order asc(String property,Class c){
    return new Order(property,false,c);
  }

  public static Order desc(String property,Class c){
    return new Order(property,true,c);
  }


  private Order(){}

  @Override
  public Order setC(Class clazz){
    // Elements that have no class inherit the new one, while elements that already have a class
    // keep it.
    this.c = clazz;

    if(elements!=null && elements.size()>0){
      for (InquiryElement element : elements) {
        if(element.getC() == null) element.setC(c);
      }
    }

    return this;
  }

  public Order(String property,boolean desc,Class c){
    this.c = c;
    this.property = property;
    // The property string is resolved against the class into one or more elements, and getExp
    // renders each of them separately.
    this.elements = resolveStr(property,c);
    this.desc = desc;
  }

  public boolean getDesc(){
    return desc;
  }

  public void setDesc(boolean desc) {
    this.desc = desc;
  }


  /**
   * Defaults to ascending; it is set by the constructor or by setDesc.
   */
  private boolean desc = false;


  @Override
  public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {

    StringBuilder sb = new StringBuilder();

    sb.append("ORDER BY");
    sb.append(getIndent(print,printLevel));

    // Elements are comma-joined, e.g. "ORDER BY a,b DESC", so the direction follows the whole list
    // rather than each element.
    for(int i=0;i<elements.size();i++){
      InquiryElement element = elements.get(i);
      if(i>0){
        sb.append(",");
      }
      sb.append(element.getExp(otherName, isSql,print,printLevel));
    }

    if(desc){
      sb.append(getIndent(print,printLevel-1));
      sb.append("DESC");
    }

    // Trimming removes the indentation added when printing.
    return sb.toString().trim();
  }

  public List<InquiryElement> getElements() {
    return elements;
  }
}
