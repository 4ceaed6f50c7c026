/*
 * Holds an empty main method, so running it does nothing.
 */
package cn.com.talvonia.snmp.appmonitor.test;

public class TestThread {

	public static void main(String[] args) {
	}

}
