/*
 * Substring condition: the statement uses LIKE with the value, and isMatch runs the same test in
 * memory on a map of property values.
 */
package caltanor.tools.hibernate.constraint;

import java.util.Map;

import caltanor.tools.hibernate.Inquiry;

/**
 * 模糊匹配条件 LIKE '%value%'，值作为语句参数
 */
public class LikeConstraint extends KeyValueConstraint {

    public LikeConstraint(String property, String value) {
        super(property, LIKE, value);
    }

    @Override
    public boolean isMatch(Map<String, Object> map) {
        Object o = map.get(property.toString());
        // contains is case-sensitive and treats % and _ as plain characters. A null on either side
        // never matches.
        return o != null && value != null && o.toString().contains(value.toString());
    }

    @Override
    public String getDescription() {
        return Inquiry.getChineseName(property.toString()) + " " + LIKE + " " + Inquiry.getChineseName(property.toString(), value);
    }
}
