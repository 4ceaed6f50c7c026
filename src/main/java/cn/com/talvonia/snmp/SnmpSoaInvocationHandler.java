/*
 * Reports calls to the proxied service to SNMP monitoring, through an interface proxy (invoke) or
 * a CGLIB proxy (intercept). Both paths run the same sequence. They check needIntercept, then look
 * up the service ID in the agent's monitored-method map. When a configured name matches, they
 * queue a MethodConcurrencyTask before the call, run the target on proxied, and queue a
 * SoaMonitorTask with the elapsed time and either the result or the exception. The shared guid
 * ties the start record and the completion record of one call together.
 */
package cn.com.talvonia.snmp;

import cn.com.jdls.foundation.log.LogMgr;
import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.threadpool.AbstractTask;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.jdls.foundation.util.SysUtil;
import cn.com.talvonia.snmp.appmonitor.MethodConcurrencyTask;
import cn.com.talvonia.snmp.appmonitor.SoaMonitorTask;
import cn.com.talvonia.snmp.model.MethodConcurrencyEnum;
import cn.com.talvonia.snmp.model.MethodConcurrencyInfo;
import cn.com.talvonia.snmp.model.MethodMonitorTaskInfo;
import cn.com.talvonia.snmp.util.UUIDGenerator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;

import net.sf.cglib.proxy.MethodProxy;

public class SnmpSoaInvocationHandler extends SnmpInvocationHandler {

	/**
	 * SOA webservice方式的拦截（接口拦截)
	 */
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// These stay null, zero or empty for unmonitored calls; only the monitored branches below
		// fill them in.
		Object result = null;
		int consumingTime = 0;
		Exception orgExp = null;
		boolean needMonitored = false;// 是否需要监管
		String methodName = null; // 公开方法名 ( 资源释义)
		String methodNameConfig = null; // 被配置的监控服务名
		StringBuffer exeDetail = null;
		String startDate = "";
		String endDate = "";
		String guid = null;

		BusinessAgent agent = BusinessAgent.getInstance();
		// The agent's map of configured monitored services is read here without any locking of its
		// own.
		HashMap methodMonitoredMap = agent.methodMonitoredMap;

        //判断是否需要拦截
		if (needIntercept(method, args)){          
			// The first doService argument serves as the service ID; needIntercept has already
			// checked that it is a String.
			methodName = getServiceID(args);
			// methodNameConfig is the configured key matched for that ID; later it selects the
			// monitored item, while methodName labels the table row.
			methodNameConfig = getMatchedMethod(methodName, methodMonitoredMap);

		}

		// Monitoring is on only when a configured name was matched; otherwise the target runs with
		// no records at all.
		if (!StringUtil.isNullString(methodNameConfig)) {
			needMonitored = true;
		}

		// The start time is taken before the pre-call record is queued, so the measured time
		// includes that submission; e.g. stime 1000 and etime 1250 give consumingTime 250 ms.
		long stime = Calendar.getInstance().getTimeInMillis();
		try {

			// 方法调用前的拦截器操作
			if (needMonitored) {
				// One guid per call links the start record to its completion record.
				guid = UUIDGenerator.getUUID();
				startDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				// The start detail leaves endDate and last empty, e.g.
				// guid=G,threadID=T,startDate=S,endDate=,last= with the real values in place of G,
				// T and S.
				exeDetail = new StringBuffer();
				exeDetail
						.append("guid=").append(guid).append(",threadID=")
						.append(Thread.currentThread().getName()).append(",")
						.append("startDate=").append(startDate)
						.append(",endDate=").append(",last=");

				// PLUS marks the start of a call for the concurrency count written by
				// MethodConcurrencyTask.
				MethodConcurrencyInfo taskInfo = new MethodConcurrencyInfo(
						guid, MethodConcurrencyEnum.PLUS, methodNameConfig,
						methodName, startDate, exeDetail.toString());
				// MethodConcurrencyTask.run acts only on a MethodConcurrencyInfo, which is what is
				// passed here.
				PoolManager.getPoolManagerInstance().executeTask(
						new AbstractTask[] { new MethodConcurrencyTask() },
						new Object[] { taskInfo });

			}

			// 方法调用
			result = method.invoke(proxied, args);

			// 方法调用后的拦截操作
			if (needMonitored) {
				long etime = Calendar.getInstance().getTimeInMillis();
				// Elapsed milliseconds are narrowed to int, and the completion record reports this
				// value.
				consumingTime = (int) (etime - stime);
				endDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				// The detail string is rebuilt with endDate and last, the elapsed milliseconds,
				// filled in.
				exeDetail = new StringBuffer();
				exeDetail
						.append("guid=").append(guid).append(",threadID=")
						.append(Thread.currentThread().getName()).append(",")
						.append("startDate=").append(startDate).append(",")
						.append("endDate=").append(endDate).append(",last=")
						.append(consumingTime);

				// The success record carries the result and a null exception.
				MethodMonitorTaskInfo taskInfo = new MethodMonitorTaskInfo(
						guid, methodNameConfig, proxied, method, result, args,
						null, consumingTime, startDate, exeDetail.toString());
				PoolManager.getPoolManagerInstance().executeTask(
						new AbstractTask[] { new SoaMonitorTask() },
						new Object[] { taskInfo });

			}

			return result;
		} catch (InvocationTargetException e) {

			// Only InvocationTargetException is caught, so an IllegalAccessException or
			// IllegalArgumentException from Method.invoke itself passes up with no completion
			// record; the result stays null here because the call never returned.
			if (needMonitored) {

				long etime = Calendar.getInstance().getTimeInMillis();
				consumingTime = (int) (etime - stime);
				endDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				exeDetail = new StringBuffer();
				exeDetail
						.append("guid=").append(guid).append(",threadID=")
						.append(Thread.currentThread().getName()).append(",")
						.append("startDate=").append(startDate).append(",")
						.append("endDate=").append(endDate).append(",last=")
						.append(consumingTime);

				// 类似与手工抛出异常
				if (e.getTargetException() instanceof Exception) {
					// Unwraps the reflection wrapper so the record sees the service's own
					// exception; an Error is recorded through the wrapper.
					orgExp = (Exception) e.getTargetException();
				} else {
					orgExp = e;
				}
				// 保证监控程序不要影响到正常程序
				try {
					// The submission is guarded so that a RuntimeException from monitoring is only
					// printed and does not replace the service's exception thrown below.
					MethodMonitorTaskInfo taskInfo = new MethodMonitorTaskInfo(
							guid, methodNameConfig, proxied, method, result,
							args, orgExp, consumingTime, startDate, exeDetail
									.toString());
					PoolManager.getPoolManagerInstance().executeTask(
							new AbstractTask[] { new SoaMonitorTask() },
							new Object[] { taskInfo });
				} catch (RuntimeException exe) {
					exe.printStackTrace();
				}

			}
			// 保持方法调用时产生异常的完整性（主要保证方法调用方得到正确的异常）
			throw e.getTargetException();

		}

	}

    /**
     * 内部webservice方式的监控，仅含有CGlib 方式的动态代理拦截方式
     */
	public Object intercept(Object obj, Method method, Object[] args,	MethodProxy methodProxy) throws Throwable {

		Object result = null;
		int consumingTime = 0;
		Exception orgExp = null;
		boolean needMonitored = false;// 是否需要监管
		String methodName = null; // 公开方法名 ( 资源释义)
		String methodNameConfig = null; // 被配置的监控服务名
		StringBuffer exeDetail = null;
		String startDate = "";
		String endDate = "";
		String guid = null;

		BusinessAgent agent = BusinessAgent.getInstance();
		// A null agent means the SNMP agent is not available yet; the error is logged and the call
		// still goes ahead.
		if (agent == null) {
			LogMgr
					.error(
							SnmpSoaInvocationHandler.class,
							"loader 加载的顺序有误,造成SNMP还没有加载时运行,请将SNMPloader提前至SOA服务的前面，Poolloader的后面");
		}
		// Without an agent an empty map is used, so no configured names are available to match.
		HashMap methodMonitoredMap = agent == null ? new HashMap() : agent.methodMonitoredMap;
		
		//判断是否需要拦截
		if (needIntercept(method, args)){
			// This is the same service ID extraction and matching as in invoke.
			methodName = getServiceID(args);
			methodNameConfig = getMatchedMethod(methodName, methodMonitoredMap);

		}

		if (!StringUtil.isNullString(methodNameConfig)) {
			needMonitored = true;
		}

		// As in invoke, the start time is taken before the pre-call record is queued.
		long stime = Calendar.getInstance().getTimeInMillis();
		try {

			// 方法调用前的拦截器操作
			if (needMonitored) {
				// The guid links this call's start record to its completion record.
				guid = UUIDGenerator.getUUID();
				startDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				exeDetail = new StringBuffer();
				exeDetail
						.append("guid=").append(guid).append(",threadID=")
						.append(Thread.currentThread().getName()).append(",")
						.append("startDate=").append(startDate)
						.append(",endDate=").append(",last=");

				// PLUS marks the call start for the concurrency count.
				MethodConcurrencyInfo taskInfo = new MethodConcurrencyInfo(
						guid, MethodConcurrencyEnum.PLUS, methodNameConfig,
						methodName, startDate, exeDetail.toString());
				PoolManager.getPoolManagerInstance().executeTask(
						new AbstractTask[] { new MethodConcurrencyTask() },
						new Object[] { taskInfo });

			}

			// 方法调用
			result = methodProxy.invoke(proxied, args); //执行被代理的对象方法

			// 方法调用后的拦截操作
			if (needMonitored) {
				long etime = Calendar.getInstance().getTimeInMillis();
				// The int milliseconds become the reported duration, e.g. 1250 ms.
				consumingTime = (int) (etime - stime);
				endDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				exeDetail = new StringBuffer();
				exeDetail
						.append("guid=").append(guid).append(",threadID=")
						.append(Thread.currentThread().getName()).append(",")
						.append("startDate=").append(startDate).append(",")
						.append("endDate=").append(endDate).append(",last=")
						.append(consumingTime);
                
				// The success record includes the result and a null exception.
				MethodMonitorTaskInfo taskInfo = new MethodMonitorTaskInfo(
						guid, methodNameConfig, proxied, method, result, args,
						null, consumingTime, startDate, exeDetail.toString());
				PoolManager.getPoolManagerInstance().executeTask(
						new AbstractTask[] { new SoaMonitorTask() },
						new Object[] { taskInfo });
			}

			return result;
		} catch (Exception e) {

			// Only Exception is caught, so an Error from the target passes through with no
			// completion record. invoke throws the target's exception unwrapped, so e is
			// rethrown as is.
			if (needMonitored) {

				long etime = Calendar.getInstance().getTimeInMillis();
				consumingTime = (int) (etime - stime);
				endDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				exeDetail = new StringBuffer();
				exeDetail
						.append("guid=").append(guid).append(",threadID=")
						.append(Thread.currentThread().getName()).append(",")
						.append("startDate=").append(startDate).append(",")
						.append("endDate=").append(endDate).append(",last=")
						.append(consumingTime);

				// The failure record carries the caught exception and a null result.
				MethodMonitorTaskInfo taskInfo = new MethodMonitorTaskInfo(
						guid, methodNameConfig, proxied, method, result, args,
						e, consumingTime, startDate, exeDetail.toString());
				PoolManager.getPoolManagerInstance().executeTask(
						new AbstractTask[] { new SoaMonitorTask() },
						new Object[] { taskInfo });

			}
			throw e;
		}

	}
	
    
	/**
	 * Returns args[0] when it is a String, and null for no arguments or a non-String first
	 * argument; e.g. {"svc", ...} gives "svc", {42} gives null.
	 */
	public String getServiceID(Object[] args){
		String serviceID=null;
		if(args!=null && args.length>0){
			if(args[0] instanceof String)
			      serviceID=(String)args[0];
		}
		return serviceID;
	}
	
	/**
	 * True only for a method named doService whose six arguments are String, HashMap, String,
	 * String, Boolean and String in that order; a null in any position fails instanceof and skips
	 * monitoring.
	 */
	public boolean needIntercept(Method method, Object[] args) {
		// SOA webservice方式的拦截器是接口拦截，方法名为"doService"
		if ("doService".equals(method.getName())  && args.length == 6
                && args[0] instanceof String && args[1] instanceof HashMap
                && args[2] instanceof String && args[3] instanceof String
                && args[4] instanceof Boolean && args[5] instanceof String) {
			return true;
		}
		return false;
	}

}
