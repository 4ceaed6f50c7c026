/*
 * Contract for reading a column value, looked up by an OID string.
 */
package cn.com.talvonia.snmp.mib.logic;

import org.snmp4j.smi.Variable;

public interface IMOColumnGetter {
	public Variable getValue(String OID);
}
