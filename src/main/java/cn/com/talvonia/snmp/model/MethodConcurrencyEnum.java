/*
 * Two fixed instances exist, PLUS holding 1 and MINUS holding -1; the private constructor stops
 * any others from being made.
 */
package cn.com.talvonia.snmp.model;

public class MethodConcurrencyEnum 
{
	public static final MethodConcurrencyEnum PLUS = new MethodConcurrencyEnum(1);
	public static final MethodConcurrencyEnum MINUS = new MethodConcurrencyEnum(-1);
	
	public int value;
	
	
	public int getValue()
	{
		return value;
	}

	private MethodConcurrencyEnum(int value)
	{
		this.value = value;
	}
	
	
}
