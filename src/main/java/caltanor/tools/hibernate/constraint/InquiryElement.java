/*
 * Base type for every piece of a generated HQL or SQL statement, such as properties, functions,
 * constraints and subqueries, each of which renders itself through getExp. It holds the entity
 * class c that the piece is resolved against, maps Java property names to column names through JPA
 * annotations when SQL is requested, and formats indentation for multi-line printing. resolveStr
 * parses a text expression such as max(age) into Function and Property elements. Values passed to
 * parameter are collected in a per-thread list in the order they are written, so rendering has to
 * run on the thread that owns that list.
 */
package caltanor.tools.hibernate.constraint;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

import caltanor.tools.hibernate.Property;
import caltanor.tools.hibernate.constraint.abs.Constraint;
import caltanor.tools.hibernate.function.Function;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;
import caltanor.tools.reader.ArrayUtil;

/**
 * 对于一个类，所有 HQL查询 的最基本的组件 包括Column, Property, Function, Inquiry等
 */
public abstract class InquiryElement implements Cloneable, Serializable {
    
    protected static final String    AS            = "AS";
    protected static final String    BETWEEN       = "BETWEEN";
	protected static final String    CASE          = "CASE";
    protected static final String    DESC          = "DESC";
    public static final String       AND           = "AND";
    public static final String       OR            = "OR";
    protected static final String    RIGHT_JOIN    = "RIGHT JOIN";
    protected static final String    LEFT_JOIN     = "LEFT JOIN";
    protected static final String    INNER_JOIN    = "INNER JOIN";
    protected static final String    JOIN          = "JOIN";
    protected static final String    ON            = "ON";
    protected static final String    EXISTS        = "EXISTS";
    protected static final String    FROM          = "FROM";
    protected static final String    GROUP_BY      = "GROUP BY";
    protected static final String    IS_NOT_NULL   = "IS NOT NULL";
    protected static final String    IS_NULL       = "IS NULL";
    protected static final String    IS            = "IS";
    protected static final String    LIKE          = "LIKE";
    protected static final String    NOT           = "NOT";
    protected static final String    NOT_IN        = "NOT IN";
    protected static final String    IN            = "IN";
    protected static final String    NULL          = "NULL";
    protected static final String    ORDER_BY      = "ORDER BY";
	protected static final String    ELSE          = "ELSE";
	protected static final String    END           = "END";
    protected static final String    SELECT        = "SELECT";
	protected static final String    THEN          = "THEN";
    protected static final String    WHERE         = "WHERE";
	protected static final String    WHEN          = "WHEN";
    
    /**
     * Counter used by setOtherNameCount to derive a numbered alias.
     */
    protected int                    otherNameCount = 0;
    /**
     * Matched against the whole trimmed text in resolveStr, so a text such as new Foo(a, b) is
     * kept as one constructor Property instead of being split into functions.
     */
    protected static final String    CONSTRUCTOR_PATTERN = "new\\s\\w+\\(.*?";

    /**
     * 正在生成的语句的参数值，按在语句中出现的顺序收集
     */
    protected static final ThreadLocal<List<Object>> PARAMETERS = new ThreadLocal<List<Object>>();
	
	/**
     * 当前属性所对应的java类
     */
    protected Class                  c;
    
    /**
     * Alias of this element in the statement; it is set directly or derived by setOtherNameCount.
     */
    protected String                 otherName;

    /**
     * 当前property路径
     */
    protected String path;

    /**
     * 获取最终HQL语句
     * 
     * @param otherName
     * @return
     * @throws NoSuchFieldException
     * @throws NoIdFieldFoundException
     * @throws NoJoinFieldFoundException
     */
    public String getExpression(String otherName, boolean print, int printLevel)
            throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        return getExp(otherName, false, print, printLevel);
    }
    
    public String getSqlExpression(String otherName, boolean print, int printLevel)
            throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {

        return getExp(otherName, true, print, printLevel);
    }
    
    /**
     * 将值作为语句参数收集，返回其占位符
     */
    protected static String parameter(Object value) {
        // PARAMETERS must already hold a list for the current thread, otherwise get returns null;
        // the placeholder's position in the text matches the value's position in that list.
        PARAMETERS.get().add(value);
        return "?";
    }
    
    /**
     * 设置当前属性所对应的java类
     * 
     * @param c
     * @return
     */
    public abstract InquiryElement setC(Class c);
    
    /**
     * 实现 HQL语句生成
     * 
     * @param otherName
     * @param isSql
     * @return
     * @throws NoSuchFieldException
     * @throws NoIdFieldFoundException
     * @throws NoJoinFieldFoundException
     */
    public abstract String getExp(String otherName, boolean isSql, boolean print, int printLevel) throws NoSuchFieldException,
            NoIdFieldFoundException, NoJoinFieldFoundException;
    
    /**
     * 设置类别名
     * 
     * @param otherName
     * @return
     */
    public InquiryElement setOtherName(String otherName) {
        this.otherName = otherName;
        return this;
    }
    
    /**
     * 根据属性名获取java字段
     * 
     * @param property
     * @return
     */
    public Field getField(String property) {
        // The name is trimmed first; a plain name is looked up only among the fields declared
        // directly on c, not inherited ones, and any failure yields null.
        property = property.trim();
        if (!property.contains(".")) {
            try {
                return c.getDeclaredField(property);
            }
            catch (Exception e) {
                return null;
            }
        }
        else {
            // A dotted path is walked one segment at a time, each lookup done on the type of the
            // previous field, e.g. dept.name finds dept on c and then name on dept's type; the
            // last field is returned.
            String[] ss = property.split("\\.");
            Class type = c;
            Field field = null;
            for (String s : ss) {
                try {
                    field = type.getDeclaredField(s);
                }
                catch (NoSuchFieldException e) {
                    // A missing segment prints the stack trace and yields null rather than
                    // throwing.
                    e.printStackTrace();
                    return null;
                }
                type = field.getType();
            }
            return field;
        }
        
    }
    
    public String getSqlName(String property) throws NoSuchFieldException {
        Field field = getField(property);
        if (field == null) return null;
        else return getSqlName(field);
    }
    
    /**
     * 根据java字段获取对应的 sql名称
     * 
     * @param field
     * @return
     */
    protected String getSqlName(Field field) {
        // Precedence is a non-empty Column name, then a non-empty JoinColumn name, then the Java
        // field name; any exception also falls back to the field name.
        try {
            Column anno = field.getAnnotation(Column.class);
            if (anno != null) {
                if (anno.name() != null && anno.name().length() > 0) {
                    return anno.name();
                }
                else {
                    return field.getName();
                }
            }
            
            JoinColumn joinAnno = field.getAnnotation(JoinColumn.class);
            if (joinAnno != null) {
                if (joinAnno.name() != null && joinAnno.name().length() > 0) {
                    return joinAnno.name();
                }
                else {
                    return field.getName();
                }
            }
            else {
                return field.getName();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return field.getName();
        }
    }
    
    /**
     * 根据当前java属性，获取相应名称，HQL语句中使用java属性名称，SQL语句中使用SQL字段名称
     * 
     * @param property
     * @param isSql
     * @return
     * @throws NoSuchFieldException
     */
    public String getPropertyName(String property, boolean isSql) throws NoSuchFieldException {
        // HQL uses Java property names as written, so only SQL needs translation; * is passed
        // through in both.
        if (!isSql || property.equals("*")) {
            return property;
        }
        else {
            // Dotted paths and texts containing * are returned unchanged, even for SQL.
            if (property.contains(".")) return property;
            if(property.contains("*")) return property;
            // 提取propertyName,兼容Max(propertyName)之类的
            String propertyName = null;
            if (property.contains("(") && property.contains(")")) {
                // Takes the first parenthesised list of word tokens separated by commas without
                // spaces, e.g. max(age) gives age and count(a,b) gives a,b; if nothing matches,
                // the text is returned unchanged.
                Pattern p = Pattern.compile("\\(((\\w+,)*\\w+)\\)");
                Matcher m = p.matcher(property);
                if (m.find()) {
                    propertyName = m.group(1);
                }
            }
            else {
                propertyName = property;
            }
            if (propertyName == null) return property;
            // 兼容group by
            if (propertyName.contains(",")) {
                // Each listed name is mapped separately, names with no matching field are kept as
                // they are, and the joined result replaces the list inside the original text.
                String[] propertys = propertyName.split(",");
                String newExpress = "";
                for (String str : propertys) {
                    String sqlName = getSqlName(str);
                    if (sqlName == null) sqlName = str;
                    if (newExpress.isEmpty()) {
                        newExpress += sqlName;
                    }
                    else {
                        newExpress += ("," + sqlName);
                    }
                }
                return property.replace(propertyName, newExpress);
            }
            // If field age carries Column(name = AGE_COL), max(age) becomes max(AGE_COL), while an
            // unknown name leaves the text as it was; replace substitutes every occurrence of the
            // name in the text.
            String innerName = getSqlName(propertyName);
            if (innerName == null) return property;
            else return property.replace(propertyName, innerName);
        }
        
    }
    
    /**
     * 打印缩进，当需要分行且美观的打印HQL语句时，生成相应的indent
     * 
     * @param printLevel
     * @return
     */
    public String getIndent(boolean print, int printLevel) {
        // Printing adds a newline, one tab and printLevel more tabs, e.g. level 2 gives a newline
        // and three tabs; otherwise a single space separates tokens.
        if (print) {
            StringBuilder result = new StringBuilder();
            result.append("\n");
            result.append("	");
            for (int i = 0; i < printLevel; i++) {
                result.append("	");
            }
            return result.toString();
        }
        else
            return " ";
        
    }
    
    /**
     * 生成换行及缩进，printLevel为-1时只换行
     * 
     * @param printLevel
     * @return
     */
    public String getIndent(int printLevel) {
        // Unlike the two-argument form, this always breaks the line: -1 gives only a newline, 0 a
        // newline and one tab, and 2 a newline and three tabs.
        if (printLevel == -1) {
            return "\n";
        }
        String result = "\n\t";
        for (int i = 0; i < printLevel; i++) {
            result = result + "\t";
        }
        return result;
    }
    
    /**
     * 当使用sql语句时候，数据表名称不一定是 XxxxInfo这种，需先通过注解获取
     * 
     * @param isSql
     * @return
     */
    protected String getTableName(boolean isSql) {
        // SQL needs the physical table, so a non-empty Table name wins, then a non-empty Entity
        // name, then the simple class name; HQL uses the fully qualified class name.
        if (isSql) {
            
            Table anno = (Table) c.getAnnotation(Table.class);
            if (anno != null) {
                if (anno.name() != null && anno.name().length() > 0) {
                    return anno.name();
                }
            }
            
            Entity entityAnno = (Entity) c.getAnnotation(Entity.class);
            if (entityAnno != null) {
                if (entityAnno.name() != null && entityAnno.name().length() > 0) {
                    return entityAnno.name();
                }
            }
            return c.getSimpleName();
        }
        else
            return c.getName();
    }
    
    protected String getClassName() {
        return c.getName();
    }
    
    public Class getC() {
        return c;
    }
    
    
    public static List<InquiryElement> resolveStr(String str, Class c) {
        /**
         * 先找最小的左右括号并对应, 括号内以逗号分隔的部分作为参数, 括号左边的部分作为函数名, 变成一个函数,
         * 
         * 一直到找不到左括号为止，零散的变成实际的property
         */
        List<InquiryElement> result = new ArrayList<InquiryElement>();
        str = str.trim();
        if(str.matches(CONSTRUCTOR_PATTERN)){
			//构造函数
			result.add(new Property(c,str));
			return result;
		}

		//按括号和逗号拆分
        char[] chars = str.toCharArray();
        // Splits the text into tokens, with each parenthesis and comma as its own token and the
        // text before it, possibly empty, as another, e.g. max(age) becomes max, (, age, ).
        List splits = new ArrayList();
        StringBuilder s = new StringBuilder();
        for (char ch : chars) {
            if (ch == '(' || ch == ')' || ch == ',') {
                splits.add(s.toString());
                splits.add(ch + "");
                s = new StringBuilder();
            }
            else
                s.append(ch);
        }
        // Text after the last delimiter is kept only when it is non-empty.
        if (s.length() > 0) {
            splits.add(s.toString());
        }
        
        String find = findMinBrace(splits);
        // Each pass folds the innermost pair of parentheses, with the token just before it as the
        // function name, into one Function until no pair is found; for max, (, age, ) the pair is
        // 1|3, the name is max and the parameters are [age], leaving a single Function.
        while (find != null) {
            int minLeft = Integer.valueOf(find.split("\\|")[0]);
            int maxRight = Integer.valueOf(find.split("\\|")[1]);
            String fnName = splits.get(minLeft - 1).toString();
            List subList = splits.subList(minLeft + 1, maxRight);
            List parameters = new ArrayList();
            for (Object split : subList) {
                // Comma tokens only separate parameters; elements built in earlier passes are
                // rebound to c before reuse.
                if (!split.equals(","))
                {
                    if(split instanceof InquiryElement) {
                        ((InquiryElement) split).setC(c);
                    }
                    parameters.add(split);
                }
            }
            
            List resultList = new ArrayList();
            // The prefix stops before minLeft - 1 so that the function-name token is consumed, and
            // the suffix starts after the closing parenthesis.
            if (minLeft > 1) {
                resultList.addAll(splits.subList(0, minLeft - 1));
            }
            
            Function f = Function.createFunction(fnName, parameters);
            resultList.add(f);
            
            if (maxRight != splits.size() - 1) {
                resultList.addAll(splits.subList(maxRight + 1, splits.size()));
            }
            splits = resultList;
            find = findMinBrace(splits);
        }
        
        // Remaining plain tokens become Property elements bound to c, skipping commas and empty
        // tokens; elements that were already built are added as they are.
        for (Object obj : splits) {
            if (obj instanceof String) {
                if (obj.equals(",") || obj.toString().length() <= 0) {
                    continue;
                }else{
                    result.add(Property.property(obj.toString(), c));
                }
            }
            else
                result.add((InquiryElement) obj);
        }
        
        return result;
    }
    
    /**
     * Returns the positions, as left|right, of the last ( before the first ), a pair with no
     * parenthesis between them; it returns null when no ( comes before the first ) in the list.
     */
    private static String findMinBrace(List list) {
        int minLeftIndex = -1;
        int maxRightIndex = -1;
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).equals("(")) {
                minLeftIndex = i;
            }
            else if (list.get(i).equals(")")) {
                maxRightIndex = i;
                break;
            }
        }
        if (minLeftIndex < 0) return null;
        return minLeftIndex + "|" + maxRightIndex;
    }
    
    
    protected String[] resolvePropertiesFromClass() {
        List<String> resultList = new ArrayList<String>();
        Field[] fields = c.getDeclaredFields();
        for (Field f : fields) {
            // The modifiers must equal exactly private, so private static, private final and
            // non-private fields are left out, as are Transient fields.
            if (f.getModifiers() == Modifier.PRIVATE && f.getAnnotation(Transient.class) == null) {
                resultList.add(f.getName());
            }
        }
        String[] result = new String[resultList.size()];
        for (int i = 0; i < resultList.size(); i++) {
            result[i] = resultList.get(i);
        }
        return result;
    }
    
    protected InquiryElement[] resolveElementsFromClass() {
        List<InquiryElement> resultList = new ArrayList<InquiryElement>();
        Field[] fields = c.getDeclaredFields();
        for (Field f : fields) {
            if (f.getModifiers() == Modifier.PRIVATE && f.getAnnotation(Transient.class) == null) {
                // Same selection as resolvePropertiesFromClass, but each field becomes a Property
                // bound to c.
                resultList.add(new Property(c, f.getName()));
            }
        }
        InquiryElement[] result = new InquiryElement[resultList.size()];
        for (int i = 0; i < resultList.size(); i++) {
            result[i] = resultList.get(i);
        }
        return result;
    }
    
    public Constraint asConstraint() {
        // Only valid on subclasses of Constraint; any other element throws ClassCastException.
        return (Constraint) this;
    }
    
    public abstract String getDescription();

    public InquiryElement clone() {
        try {
            // Object.clone makes a shallow copy, so references held in fields are shared with the
            // copy; the class is Cloneable, so the catch branch does not occur.
            return (InquiryElement) super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public int getOtherNameCount() {
        return otherNameCount;
    }

    public void setOtherNameCount(int otherNameCount) {
        this.otherNameCount = otherNameCount;
        // Needs c to be set, e.g. class UserInfo with count 2 gives the alias userinfo_2.
        this.otherName = c.getSimpleName().toLowerCase()+"_"+otherNameCount;
    }
    
    private String[] keywords = {"select", "from", "where", "group", "by", "in", "when", "case", "else", "index"};
    
    protected boolean isKeyword(String name) {
        return ArrayUtil.contains(keywords, name);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
