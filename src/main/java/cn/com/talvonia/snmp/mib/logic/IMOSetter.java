/*
 * Contract for accepting an SNMP variable and returning an int result.
 */
package cn.com.talvonia.snmp.mib.logic;

import org.snmp4j.smi.Variable;

public interface IMOSetter {
    public int setValue(Variable var);
}
