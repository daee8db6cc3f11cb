/*
 * Converts request strings to Date and Date back to String for Struts type conversion. Parsing
 * walks an ordered list of regex-to-SimpleDateFormat pairs in the static RegexMap from a start
 * index, and uses the format of the first pattern the whole input matches. Registration order
 * therefore decides which format wins when several patterns match. The map is shared by every
 * instance and by the static registration methods, and extra patterns are appended after the
 * built-ins. Formatting back to String uses "yyyy-MM-dd HH:mm:ss", which the third built-in
 * pattern matches again.
 */
package caltanor.tools.struts.converter;

import com.opensymphony.xwork2.conversion.impl.DefaultTypeConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日期类型转换
 */
public class DateTypeConverter extends DefaultTypeConverter {
	private static final String regex10 = "\\d{6}";
	private static final String regex5 = "\\d{8}";
	private static final String regex0 = "\\d{14}";
	private static final String regex6 = "\\d{4}-\\d{2}-\\d{2}";
	private static final String regex8 = "\\d{4}-\\d{2}";
	private static final String regex1 = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
	private static final String regex2 = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}";
	private static final String regex3 = "\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}";
	private static final String regex4 = "\\d{4}年\\d{2}月\\d{2}日";
	private static final String regex7 = "\\d{4}年\\d{1,2}月";
	private static final String regex9 = "\\d{4}\\.\\d{1,2}";
	/**
	 * <p>匹配日期类型的正则表达式Map
	 * <p>[key:正则表达式，value:日期格式化表达式]<br/>
	 * <p>
	 */
	private static RegexMap regexMap = new RegexMap();
	
	static {
		//在这里，两位数字也当做有效日期来解析
		regexMap.put("\\d{2,4}-\\d{2}-\\d{2}", "y-MM-dd");
		regexMap.put("\\d{2,4}-\\d{2}", "y-MM");
		regexMap.put("\\d{2,4}-\\d{2}-\\d{2} \\d{1,2}:\\d{2}:\\d{2}", "y-MM-dd H:mm:ss");
		regexMap.put("\\d{2,4}-\\d{2}-\\d{2} \\d{1,2}:\\d{2}", "y-MM-dd H:mm");
		regexMap.put("\\d{2,4}年\\d{2}月\\d{2}日 \\d{1,2}:\\d{2}:\\d{2}", "y年MM月dd日 H:mm:ss");
		regexMap.put("\\d{2,4}年\\d{2}月\\d{2}日 \\d{1,2}:\\d{2}", "y年MM月dd日 H:mm");
		regexMap.put("\\d{2,4}年\\d{2}月\\d{2}日", "y年MM月dd日");
		regexMap.put("\\d{2,4}年\\d{2}月", "y年MM月");
		regexMap.put("\\d{2,4}\\.\\d{1,2}", "y.M");
		regexMap.put("\\d{6}", "yyyyMM");
		regexMap.put("\\d{4}", "yyyy");
		regexMap.put("\\d{8}", "yyyyMMdd");
		regexMap.put("\\d{12}", "yyyyMMddHHmm");
		regexMap.put("\\d{14}", "yyyyMMddHHmmss");
		regexMap.put("\\d{1,2}:\\d{2}", "H:mm");
	}
	
	/**
	 * Keeps patterns in insertion order for matching, which a HashMap alone would not; indexMap
	 * points each regex to its latest position.
	 */
	public static class RegexMap {

		private List<String> regexList = new ArrayList<>();
		private List<String> formatList = new ArrayList<>();
		private Map<String, Integer> indexMap = new HashMap<>();

		public void put(String regex, String format) {
			regexList.add(regex);
			formatList.add(format);
			// Putting an existing regex again appends a second entry and repoints indexMap to it,
			// so get returns the newest format for both positions, while the earlier position
			// still decides matching order.
			indexMap.put(regex, regexList.size() - 1);
		}

		public List<String> keySet() {
			return regexList;
		}

		public String get(String reg) {
			return formatList.get(indexMap.get(reg));
		}

		public int size() {
			return regexList.size();
		}

		public String getRegex(int i) {
			return regexList.get(i);
		}

	}

	/**
	 * 设置日期对应的正则表达式
	 * @param map [key:正则表达式，value:日期格式化表达式]
	 */
	public void setRegex(Map<String,String> map) {
		// Entries are appended in the given map's iteration order, after all built-in patterns, so
		// a built-in pattern that also matches an input is tried first.
		for (String key : map.keySet()) {
			regexMap.put(key, map.get(key));
		}
	}
	
	/**
	 * 注册日期格式
	 * @param regex 日期格式的正则表达式
	 * @param format 对应的日期格式表达式
	 */
	public static void registerExpression(String regex,String format){
		regexMap.put(regex, format);
	}
	
	/**
	 * Timing harness: for dashed inputs it tries only index 0, or only index 2 when a colon is
	 * present, then prints the elapsed milliseconds.
	 */
	public static void main(String[] args) {
		List<String> strs = new ArrayList<String>();
		strs.add("2014-02");
		strs.add("2014");
		strs.add("2014-02-03");
		strs.add("2014-02-03 04:05");
		strs.add("2014-02-03 4:05");
		strs.add("2014-02-03 4:05:03");
		strs.add("14-02-03 4:05:03");
		long startTime = System.currentTimeMillis();
		for (String str : strs) {
			int start = 0;
			int end = regexMap.size();
			if (str.contains("-")) {
				if (str.contains(":")) {
					start = 2;
					end = 3;
				} else {
					start = 0;
					end = 1;
				}
			}
			for (int i=start;i<end;i++) {
				String reg = regexMap.getRegex(i);
				if (str.matches(reg)) {
					try {
						new SimpleDateFormat(regexMap.get(reg)).parse(str);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		long endTime = System.currentTimeMillis();
		System.out.println(endTime - startTime + "ms");
	}
	/**
	 * value must be a String[]; only a single-element array is parsed, and any parse failure is
	 * logged and turned into null.
	 */
	@Override
	public Object convertValue(Map context, Object value, Class toType) {
		if (toType == Date.class) {
			String[] strValue = (String[]) value;
			String input = null;
			try {
				if (strValue.length != 1) {
					return null;
				}
				input = strValue[0];
				return parse(input);
			} catch (Exception e) {
				System.err.println("类型转换错误：" + input + "不能转换为日期,");
				return null;
			}
		}
		// 页面显示日期时转换为字符串，格式可由parse转换回日期
		if (toType == String.class && value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
		}
		return null;
	}

    /**
     * Null or blank input, no matching pattern, or a parse exception all give null.
     * SimpleDateFormat is lenient by default, so "2014-13" matches "y-MM" and rolls over to
     * January 2015.
     */
    private Date parse(String input) {
        SimpleDateFormat sdf;
        try {
            if (input == null || input.trim().length() == 0) {
            	return null;
            }
            int start = 0;
            int end = regexMap.size();
            // Input with both '-' and ':' skips the first two patterns: "2014-02-03 4:05" fails
            // index 2, which needs seconds, and then matches index 3, "y-MM-dd H:mm".
            if (input.contains("-")) {
            	if (input.contains(":")) {
            		start = 2;
            		end = regexMap.size();
            	} else {
            		start = 0;
            		end = regexMap.size();
            	}
            }
            for (int i=start;i<end;i++) {
            	String reg = regexMap.getRegex(i);
            	if (input.matches(reg)) {
            		return new SimpleDateFormat(regexMap.get(reg)).parse(input);
            	}
            }
            System.err.println(input + "不能转换为有效的日期");
            return null;
        } catch (Exception e) {
        	System.err.println(input + "不能转换为有效的日期");
            return null;
        }
    }
}
