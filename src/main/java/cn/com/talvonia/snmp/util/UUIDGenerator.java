package cn.com.talvonia.snmp.util;

import java.util.UUID;

/**
 * Makes the guids that tie the records of one call together.
 */
public class UUIDGenerator {
	/** 32 hex digits. */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
