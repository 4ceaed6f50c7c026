package cn.com.jdlssoft.baseserver.service.common;

import cn.com.jdls.foundation.startup.AppEnv;

import java.util.HashMap;

/**
 * Stand-in for the host framework's interface registry: the object registered under a name is
 * made from the class that the host parameter "interface.NAME" names, once.
 */
public class InterfaceFactory {
	private static InterfaceFactory instance = new InterfaceFactory();
	private HashMap interfaces = new HashMap();

	public static InterfaceFactory getInstance() {
		return instance;
	}

	public synchronized Object getInterface(String name) {
		Object obj = interfaces.get(name);
		String className = AppEnv.getParameter("interface." + name);
		if (obj == null && className != null) {
			try {
				obj = Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Can't create " + className, e);
			}
			interfaces.put(name, obj);
		}
		return obj;
	}
}
