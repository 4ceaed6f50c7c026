/*
 * Turns log4j events passed in from the trap appender into SNMP notifications. Only WARN and FATAL
 * events are sent, as Base64 then URL-encoded text naming the logging class and method, to the
 * agent's log4j trap OID.
 */
package cn.com.talvonia.snmp.appmonitor;

import cn.com.jdls.foundation.pool.threadpool.AbstractTask;
import cn.com.jdls.foundation.util.Base64;
import cn.com.talvonia.snmp.BusinessAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 *该类作用: 如果项目中使用log4j记录日志的发送Trap功能，需配置log4j的属性文件，即
 *log4j.appender.trapappender=cn.com.talvonia.snmp.SnmpTrapAppender
 */
public class Log4jTrapTask extends AbstractTask {

	public void run(Object o) {

			//只有log4j打印出来了WARN,FATAL的日志才发送TRAP
			if(o instanceof LoggingEvent)
			{
				LoggingEvent event=(LoggingEvent)o;
				// DEBUG events stop here; INFO and ERROR events also fail the next check and send
				// no trap.
				if(event.getLevel().toInt()==Level.DEBUG.toInt())
				{
					return;
				}
				
				if(event.getLevel().toInt()==Level.WARN.toInt() || event.getLevel().toInt()==Level.FATAL.toInt()){
					
					String msg=null;
					BusinessAgent agent=BusinessAgent.getInstance();
					String methodName=event.getLocationInformation().getClassName().concat(new StringBuffer()
							                      .append(".").append(event.getLocationInformation().getMethodName()).toString());
					
					StringBuffer msgBuffer=new StringBuffer();
					// The text reads like class.method；warning exception:message, using the fatal
					// label for FATAL events.
					msgBuffer.append(methodName).append("；").append((event.getLevel().toInt()==Level.WARN.toInt())?"warning exception:":"fatal exeption:")
						     .append(event.getMessage());
					try {
						// The Base64 text is URL-encoded with GBK; if that charset is unsupported,
						// the plain Base64 text is sent instead.
						msg=URLEncoder.encode(Base64.encode(msgBuffer.toString()),"GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						msg=Base64.encode(msgBuffer.toString());
					}

				    agent.sendNotification(agent.log4jTrapOID,msg);
				}
				
			}

	}
    
	public void reset() {
		
	}

}
