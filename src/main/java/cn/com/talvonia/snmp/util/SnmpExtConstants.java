package cn.com.talvonia.snmp.util;

/**
 * Snmp系统用到的常量类;
 * 
 */
public class SnmpExtConstants {
	
	/**
	 * agent版本
	 */
	public static final String AGENT_VERSION = "v1.1.001";
}
