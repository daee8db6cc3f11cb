/*
 * Maps property names to display labels. It trims and lower-cases the name before looking it up,
 * and returns the normalized name itself when no entry exists.
 */
package caltanor.tools.hibernate;

public class DefaultPropertyNameMapping implements IPropertyNameMapping {


    static {
        map.put("id", "ID");
        map.put("name", "名称");
        map.put("time", "时间");
        map.put("title", "标题");
        map.put("summary", "摘要");
        map.put("url", "URL");
    }

    @Override
    public String getChineseName(String property) {
        if (property == null)
            return null;
        // For example, " Title " becomes "title" and gets its label, while "Author" comes back as
        // "author".
        property = property.trim().toLowerCase();
        if (map.get(property) != null)
            return map.get(property);
        return property;
    }

    @Override
    public String getChineseName(String property, Object value) {
        // Ignores the property and returns the value's text, so a null value throws
        // NullPointerException.
        return value.toString();
    }
}
