/*
 * Returns the SOA manager's XML of all cached service instances as an SNMP OctetString.
 */
package cn.com.talvonia.snmp.mib.logic.impl.soa;

import cn.com.jdls.foundation.architectures.soa.manager.SoaServiceManager;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.talvonia.snmp.mib.logic.IMOGetter;

import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class SoaExecDetailGetter implements IMOGetter{

	public Variable getValue()
	{
		String serviceInstanceXML = SoaServiceManager.getInstance().getAllCachedServiceInstance(null);
		
		// Null or empty XML, as judged by StringUtil.isNullString, becomes an empty OctetString.
		if(!StringUtil.isNullString(serviceInstanceXML))
			return new OctetString(serviceInstanceXML);
		else
			return new OctetString("");
	}

}
