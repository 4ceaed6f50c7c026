/*
 * Declares one no-argument test callback that returns nothing.
 */
package cn.com.talvonia.snmp.appmonitor.test;

public interface ITestInvoking {
	public void test();
}
