/*
 * Prints ABCDABG with each regex match of AB replaced by HH, which gives HHCDHHG.
 */
package cn.com.talvonia.snmp.appmonitor.test;

public class Test {

	public static void main(String[] args) {
		String str = "ABCDABG";
		String str1 = str.replaceAll("AB", "HH");
		System.out.print(str1);
	}
}
