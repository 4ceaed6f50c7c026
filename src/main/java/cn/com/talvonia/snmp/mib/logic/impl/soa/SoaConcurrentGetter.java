/*
 * Reports the SOA service manager's count of running service instances as an SNMP Integer32, read
 * fresh on every poll.
 */
package cn.com.talvonia.snmp.mib.logic.impl.soa;

import cn.com.jdls.foundation.architectures.soa.manager.SoaServiceManager;
import cn.com.talvonia.snmp.mib.logic.IMOGetter;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

public class SoaConcurrentGetter implements IMOGetter{

	public Variable getValue()
	{
		int count = SoaServiceManager.getInstance().getRunningServiceInstanceCount();
		
		return new Integer32(count);
	}

}
