/*
 * Contract for objects that produce their current SNMP variable on demand.
 */
package cn.com.talvonia.snmp.mib.logic;

import org.snmp4j.smi.Variable;

public interface IMOGetter {
	public Variable getValue();
}
