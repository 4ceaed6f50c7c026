/*
 * Carries the two settings read from the monitor configuration XML, the log4j trap OID and the
 * monitored-method map, which the reload handler copies onto the BusinessAgent.
 */
package cn.com.talvonia.snmp.model;

import java.util.HashMap;

import org.snmp4j.smi.OID;

public class AppMonitorConfigResult
{
	private OID log4jTrapOID;
	
	private HashMap methodMonitoredMap;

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

	public HashMap getMethodMonitoredMap()
	{
		return methodMonitoredMap;
	}

	public void setMethodMonitoredMap(HashMap methodMonitoredMap)
	{
		this.methodMonitoredMap = methodMonitoredMap;
	}
	
}
