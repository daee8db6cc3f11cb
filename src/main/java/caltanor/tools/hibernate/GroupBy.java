/*
 * Collects the elements of a GROUP BY clause and renders them as one expression. setC passes the
 * entity class down to every element already added, and getExp joins the elements' own expressions
 * after the GROUP_BY keyword, with indentation when print is set. With no elements the clause
 * renders as the empty string, so no keyword appears. The clause has no description.
 */
package caltanor.tools.hibernate;

import java.util.ArrayList;
import java.util.List;

import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

/**
 * GROUP BY 子句，没有分组元素时为空
 */
public class GroupBy extends InquiryElement {

    private List<InquiryElement> elements = new ArrayList<InquiryElement>();

    public GroupBy clear() {
        elements.clear();
        return this;
    }

    public GroupBy add(InquiryElement element) {
        elements.add(element);
        return this;
    }

    public GroupBy addAll(List<InquiryElement> list) {
        elements.addAll(list);
        return this;
    }

    public int size() {
        return elements.size();
    }

    public InquiryElement get(int index) {
        return elements.get(index);
    }

    @Override
    public GroupBy setC(Class c) {
        // Only elements present at the time of the call get the class, and elements added
        // afterwards keep whatever class they already have.
        this.c = c;
        for (InquiryElement element : elements) {
            element.setC(c);
        }
        return this;
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel)
            throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        if (elements.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The keyword sits at printLevel and the element list one level deeper.
        sb.append(getIndent(print, printLevel)).append(GROUP_BY).append(getIndent(print, printLevel + 1));
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            // Each element renders at printLevel and the results are joined by commas with no
            // space, so two properties give the keyword followed by a,b.
            sb.append(elements.get(i).getExp(otherName, isSql, print, printLevel));
        }
        return sb.toString();
    }

    @Override
    public String getDescription() {
        // Adds nothing to the condition description.
        return null;
    }
}
