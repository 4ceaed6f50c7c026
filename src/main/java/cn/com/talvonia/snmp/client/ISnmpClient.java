/*
 * Contract for an SNMP client that is first pointed at a community target (address, community,
 * timeout, retries, version and maximum request size). It then issues scalar GETs and SETs, table
 * reads, row creation and notifications against that target. setSnmp supplies an outside Snmp
 * session for implementations that use one.
 */
package cn.com.talvonia.snmp.client;

import java.util.List;

import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public interface ISnmpClient {
	public void setTarget(String ipAddress,String port);
	public void setTarget(String ipAddress,String port,String communityName);
		
	public void setTimeout(long timeout);
	public void setRetries(int retries);
	public void setVersion(int version);
	public void setMaxSizeRequestPDU(int maxsize);
	public void setAddress(String ipAddress,String port);
	public void setCommunity(String communityName);
	
	/**
	 * pduType is an SNMP4J PDU type code, for example PDU.GET.
	 */
	public List getScalar(int pduType,List oidList);
	
	/**
	 * columns is a count of table columns to request, not a column number.
	 */
	public List getTable(OID tableOIDIndex,int columns);	
	
	public List getTableWithSpecifiedColumns(OID tableOIDIndex,int[] columns);
	
	public boolean setScalar(VariableBinding[] vbs);
	
	public boolean setTable(OID rowIndexOID,VariableBinding[] vbs);	

	public void setSnmp(Snmp snmp);
	
	public boolean sendTrap(OID trapOID,String msg,boolean needURLEncode);
}
