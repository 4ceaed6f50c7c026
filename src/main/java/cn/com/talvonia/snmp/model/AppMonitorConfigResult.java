package cn.com.talvonia.snmp.model;

import java.util.HashMap;

import org.snmp4j.smi.OID;

public class AppMonitorConfigResult
{
	private OID log4jTrapOID;
	
	private HashMap methodMonitormMap;

	public AppMonitorConfigResult()
	{
		
	}

	public OID getLog4jTrapOID()
	{
		return log4jTrapOID;
	}

	public void setLog4jTrapOID(OID trapOID)
	{
		log4jTrapOID = trapOID;
	}

	public HashMap getMethodMonitormMap()
	{
		return methodMonitormMap;
	}

	public void setMethodMonitormMap(HashMap methodMonitormMap)
	{
		this.methodMonitormMap = methodMonitormMap;
	}
	
}
