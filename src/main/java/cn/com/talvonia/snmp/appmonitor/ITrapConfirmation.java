/*
 * Decides from a method, its target and its arguments whether to send a trap; implementations are
 * marked Cloneable.
 */
package cn.com.talvonia.snmp.appmonitor;

import cn.com.talvonia.snmp.model.TrapConfirmResult;

import java.lang.reflect.Method;

/**
 *检查是否需要发送Trap等
 */
public interface ITrapConfirmation extends Cloneable {
      public TrapConfirmResult enableSend(Method method,Object instance,Object[] args);
      
}
