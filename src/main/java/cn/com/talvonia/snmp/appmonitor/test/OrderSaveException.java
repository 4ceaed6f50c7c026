/*
 * Checked exception that carries only a message, which is passed straight to Exception.
 */
package cn.com.talvonia.snmp.appmonitor.test;

public class OrderSaveException extends Exception{

	public OrderSaveException(String msg){
		super(msg);
	}
}
