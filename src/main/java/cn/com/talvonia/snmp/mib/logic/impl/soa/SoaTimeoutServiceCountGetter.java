/*
 * Implements the no-argument MIB getter contract; getValue hands back null rather than a Variable.
 */
package cn.com.talvonia.snmp.mib.logic.impl.soa;

import cn.com.talvonia.snmp.mib.logic.IMOGetter;

import org.snmp4j.smi.Variable;

public class SoaTimeoutServiceCountGetter implements IMOGetter {

	/* (non-Javadoc)
	 * @see cn.com.talvonia.snmp.mib.logic.IMOGetter#getValue()
	 */
	public Variable getValue() {
		return null;
	}

}
