package cn.com.jdls.foundation.architectures.aop;

import java.lang.reflect.InvocationHandler;

/**
 * Stand-in for the host framework's AOP handler: bind returns a proxy of the object.
 */
public interface IAppInvocationHandler extends InvocationHandler {
	public Object bind(Object proxied);
}
