package org.snmp4j.agent;

import org.snmp4j.agent.mo.snmp.SysUpTime;
import org.snmp4j.smi.OctetString;

/**
 * A MIB group that BusinessAgent creates, validates, initialises and registers.
 */
public interface TalvoniaMOGroup extends MOGroup {
	public void init(NotificationOriginator notificationOriginator, OctetString context, SysUpTime sysUpTime);

	public boolean validate();
}
