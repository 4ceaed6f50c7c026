/*
 * Base class for MIB groups that implement TalvoniaMOGroup. It leaves init, registerMOs and
 * unregisterMOs abstract, so each subclass sets up and registers its own managed objects. validate
 * always returns true, so every group passes validation.
 */
package cn.com.talvonia.snmp.mib;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.NotificationOriginator;
import org.snmp4j.agent.TalvoniaMOGroup;
import org.snmp4j.agent.mo.snmp.SysUpTime;
import org.snmp4j.smi.OctetString;

public abstract class AbstractTalvoniaMib implements TalvoniaMOGroup{

	@Override
	public abstract void init(NotificationOriginator notificationOriginator,
			OctetString context, SysUpTime sysUpTime);

	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public abstract void registerMOs(MOServer server, OctetString context)
			throws DuplicateRegistrationException;

	@Override
	public abstract void unregisterMOs(MOServer server, OctetString context);

}
