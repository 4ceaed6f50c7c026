package cn.com.jdls.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the host framework's system helper.
 */
public class SysUtil {
	public static String getSysDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static boolean getBoolean(String value) {
		return value != null && value.trim().matches("(?i)true|yes|y|1");
	}

	/** Adds months to the year and month (yyyyMM) that a date text starts with. */
	public static String getAddNumNY(String date, int months) {
		int month = Integer.parseInt(date.substring(0, 4)) * 12 + Integer.parseInt(date.substring(4, 6)) - 1 + months;
		return String.format("%04d%02d", month / 12, month % 12 + 1);
	}
}
