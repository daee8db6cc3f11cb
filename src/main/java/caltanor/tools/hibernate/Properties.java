/*
 * Records the query's entity class and its selected elements in selection order. EntityBuilder
 * pairs element i with column i of each row, so the order of the add calls must match the select
 * list.
 */
package caltanor.tools.hibernate;

import java.util.ArrayList;
import java.util.List;

import caltanor.tools.hibernate.constraint.InquiryElement;

/**
 * 查询所选择的元素（按选择顺序）及其所属类，供 EntityBuilder 组装结果
 */
public class Properties {

    private Class c;
    private List<InquiryElement> elements = new ArrayList<InquiryElement>();

    public Properties(Class c) {
        this.c = c;
    }

    public Properties addProperty(InquiryElement element) {
        elements.add(element);
        return this;
    }

    public Properties addProperties(List<InquiryElement> list) {
        elements.addAll(list);
        return this;
    }

    public Class getC() {
        return c;
    }

    public List<InquiryElement> getElements() {
        // Returns the live list, so changes a caller makes to it show up here.
        return elements;
    }
}
