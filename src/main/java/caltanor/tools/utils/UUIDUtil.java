/*
 * Returns a random UUID string, either 36 characters with hyphens or 32 without.
 */
package caltanor.tools.utils;

import java.util.UUID;

public class UUIDUtil {

	/**
	 * @param withHyphen true保留"-"，false去掉"-"（32位）
	 */
	public static String getUUID(boolean withHyphen) {
		String uuid = UUID.randomUUID().toString();
		return withHyphen ? uuid : uuid.replace("-", "");
	}
}
