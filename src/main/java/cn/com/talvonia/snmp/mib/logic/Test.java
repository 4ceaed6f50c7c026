/*
 * Prints 111111111 minus 111110001, narrowed to int, which is 1110.
 */
package cn.com.talvonia.snmp.mib.logic;

public class Test {
	
	public static void main(String[] args){
		long l1 = 111111111L;
		long l2 = 111110001L;
		int i = (int) (l1-l2);
		System.out.print(i);
		
	}
}
