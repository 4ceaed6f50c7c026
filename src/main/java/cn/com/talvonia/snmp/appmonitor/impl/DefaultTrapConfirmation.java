/*
 * Returns a new TrapConfirmResult on every call and ignores the method, result and arguments, so
 * the send decision and message are whatever a fresh result reports.
 */
package cn.com.talvonia.snmp.appmonitor.impl;

import cn.com.talvonia.snmp.appmonitor.ITrapConfirmation;
import cn.com.talvonia.snmp.model.TrapConfirmResult;

import java.lang.reflect.Method;

/**
 * 
* @ClassName: DefaultTrapConfirmation 
* @Description: 默认返回新建的TrapConfirmResult
*
 */
public class DefaultTrapConfirmation implements ITrapConfirmation{

	/* (non-Javadoc)
	 * @see cn.com.talvonia.snmp.appmonitor.ITrapConfirmation#enableSend(java.lang.reflect.Method, java.lang.Object, java.lang.Object[])
	 */
	@Override
	public TrapConfirmResult enableSend(Method method,Object result,Object[] args) {
		return new TrapConfirmResult();
	}

}
