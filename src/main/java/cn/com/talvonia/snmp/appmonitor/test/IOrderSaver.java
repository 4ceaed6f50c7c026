/*
 * Declares two order-saving operations that each return a HashMap; only saveOrder may throw.
 */
package cn.com.talvonia.snmp.appmonitor.test;

import java.util.HashMap;

public interface IOrderSaver {
	public HashMap saveOrder() throws Exception;
	
	public HashMap saveAnother();
}
