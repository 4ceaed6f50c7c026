/*
 * Lazily creates one shared factory whose only job is producing read-only MOScalar objects with no
 * initial value, used for the SOA counters at given OIDs.
 */
package cn.com.talvonia.snmp.mib;

import org.snmp4j.agent.mo.MOAccessImpl;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.smi.OID;

public class SoaMoScalarFactory {
	private static SoaMoScalarFactory instance = null;
	public static SoaMoScalarFactory getInstance(){
		if(instance == null){
			instance = new SoaMoScalarFactory();
		}
		return instance;
		
	}
	
	private SoaMoScalarFactory(){}
	
	public MOScalar createSoaMoScalar(OID oid){
		return new MOScalar(oid, MOAccessImpl.ACCESS_READ_ONLY, null);
	}
	
}
