/*
 * Renders a DATE_FORMAT call over one property. It takes a Java-style date pattern and rewrites
 * its tokens into MySQL specifiers when the expression is built.
 */
package caltanor.tools.hibernate.function;

import caltanor.tools.hibernate.Property;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

/**
 * 日期格式化 DATE_FORMAT(property,'format')，format 为 java 格式（如 yyyy-MM），生成语句时转为 MySQL 格式
 */
public class DateFormat extends Function {
    private String format;

    public DateFormat(String property, String format) {
        name = "DATE_FORMAT";
        element = Property.property(property.trim(), c);
        // Surrounding single quotes are stripped, so 'yyyy-MM' and yyyy-MM are stored alike;
        // getExp adds its own quotes when rendering.
        this.format = format.trim().replaceAll("^'|'$", "");
    }

    public String getFormat() {
        return format;
    }

    /** java 日期格式转 MySQL 格式 */
    private String getSqlFormat() {
        // Each replace is case-sensitive, so MM and mm map to different specifiers. For example,
        // yyyy-MM-dd HH:mm:ss becomes %Y-%m-%d %H:%i:%s.
        return format.replace("yyyy", "%Y").replace("MM", "%m").replace("dd", "%d")
                .replace("HH", "%H").replace("mm", "%i").replace("ss", "%s");
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        return name + "(" + element.getExp(otherName, isSql, print, printLevel) + ",'" + getSqlFormat() + "')";
    }

    @Override
    public String getDescription() {
        return null;
    }
}
