package cn.com.jdls.foundation.util;

/**
 * Stand-in for the host framework's string helper.
 */
public class StringUtil {
	public static boolean isNullString(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Replaces every occurrence of from, taken literally. */
	public static String replaceStr(String str, String from, String to) {
		return str == null ? null : str.replace(from, to);
	}

	public static boolean isNumber(String str) {
		return str != null && str.trim().matches("[0-9]+");
	}
}
