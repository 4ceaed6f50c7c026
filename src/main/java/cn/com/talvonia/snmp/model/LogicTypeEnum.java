/*
 * Type-safe constant pattern with a private constructor, so GET, SET and TRAP are the only
 * instances and can be compared by reference.
 */
package cn.com.talvonia.snmp.model;

public class LogicTypeEnum 
{
	public static final LogicTypeEnum GET = new LogicTypeEnum("GET");
	public static final LogicTypeEnum SET = new LogicTypeEnum("SET");
	public static final LogicTypeEnum TRAP = new LogicTypeEnum("TRAP");
	
	public String dm = null;
	private LogicTypeEnum(String dm)
	{
		this.dm = dm;
	}
	
	public String getDm()
	{
		return dm;
	}
}
