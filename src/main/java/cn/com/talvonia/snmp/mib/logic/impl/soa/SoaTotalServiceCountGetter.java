/*
 * Reports the size of the SOA manager's application service ID list as an SNMP Integer32.
 */
package cn.com.talvonia.snmp.mib.logic.impl.soa;

import cn.com.jdls.foundation.architectures.soa.manager.SoaServiceManager;
import cn.com.talvonia.snmp.mib.logic.IMOGetter;

import java.util.List;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

public class SoaTotalServiceCountGetter implements IMOGetter {

	/* (non-Javadoc)
	 * @see cn.com.talvonia.snmp.mib.logic.IMOGetter#getValue()
	 */
	public Variable getValue() {

		List serviceList = SoaServiceManager.getInstance().getAppServiceIdList();
		
		// A null list reads as 0 instead of failing the poll.
		if(serviceList != null)
			return new Integer32(serviceList.size());
		else
			return new Integer32(0);
	}

}
