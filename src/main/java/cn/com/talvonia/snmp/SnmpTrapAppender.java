package cn.com.talvonia.snmp;

import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.threadpool.AbstractTask;
import cn.com.jdls.foundation.startup.AppEnv;
import cn.com.jdls.foundation.util.SysUtil;
import cn.com.talvonia.snmp.appmonitor.Log4jTrapTask;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j appender that hands each event to a pool task. It needs no layout because the raw event is
 * passed on.
 */
public class SnmpTrapAppender extends AppenderSkeleton {

	/**
	 * 该方法用于 当app采用log4j 记录日志的方式的发送Trap功能
	 */
	protected void append(LoggingEvent log) {
		if(this.isMonitorEnabled())
		{
			// log4j finds the event's location from the current stack, so it is taken here, in the logging thread.
			log.getLocationInformation();
			PoolManager.getPoolManagerInstance().executeTask(new AbstractTask[] { new Log4jTrapTask() },new Object[] { log });
		}

	}

	public void close() {
		this.closed = true;
	}

	public boolean requiresLayout() {
		return false;
	}

	// 直接从属性文件读取
	private boolean isMonitorEnabled() {
		// Read on every event. If the parameter is absent, trap sending is disabled.
		if(AppEnv.getParameter("enable_monitor_architectures")==null)
		{
			return false;
		}else
		{
		   return SysUtil.getBoolean(AppEnv.getParameter("enable_monitor_architectures"));
		}

	}
	

}
