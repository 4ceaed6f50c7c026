package cn.com.jdls.foundation.log;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Stand-in for the host framework's log manager: hands each message on to log4j, and gives
 * log4j a console appender when the host has not configured it.
 */
public class LogMgr {
	static {
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
		}
	}

	public static void debug(Class cls, String msg) {
		Logger.getLogger(cls).debug(msg);
	}

	public static void warn(Class cls, String msg) {
		Logger.getLogger(cls).warn(msg);
	}

	public static void error(Class cls, String msg) {
		Logger.getLogger(cls).error(msg);
	}
}
