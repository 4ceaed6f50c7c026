/*
 * Contract for writing a variable at a row index, returning an int.
 */
package cn.com.talvonia.snmp.mib.logic;

import org.snmp4j.smi.Variable;

public interface IMOColumnSetter {
	public int setValue(String index,Variable var);
}
