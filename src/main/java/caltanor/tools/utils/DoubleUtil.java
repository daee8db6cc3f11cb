package caltanor.tools.utils;

import java.math.BigDecimal;

/**
 * Rounds a double half-up to n decimals, working from its shortest decimal string, so 2.675 with
 * n=2 gives 2.68.
 */
public class DoubleUtil {

	/**
	 * 四舍五入保留n位小数
	 */
	public static double digits(double d, int n) {
		return new BigDecimal(Double.toString(d)).setScale(n, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
