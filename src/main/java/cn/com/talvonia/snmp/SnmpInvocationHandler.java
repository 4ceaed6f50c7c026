/*
 * Wraps a target object in a proxy that times calls to configured methods and hands the results to
 * background tasks. bind chooses a JDK dynamic proxy when the target's class declares interfaces
 * and a cglib subclass otherwise, and both paths lead to invoke or intercept. Those look up the
 * call in the monitored-method map held by the BusinessAgent singleton. For a matched method, a
 * concurrency task is queued on the pool manager before the call, and a monitor task carrying
 * elapsed time and the result or exception is queued after it. The call's own result or exception
 * is passed back to the caller.
 */
package cn.com.talvonia.snmp;

import cn.com.jdls.foundation.architectures.aop.IAppInvocationHandler;
import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.threadpool.AbstractTask;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.jdls.foundation.util.SysUtil;
import cn.com.jdlssoft.baseserver.service.interfaces.IBaseInterface;
import cn.com.talvonia.snmp.appmonitor.MethodConcurrencyTask;
import cn.com.talvonia.snmp.appmonitor.MethodMonitorTask;
import cn.com.talvonia.snmp.model.MethodConcurrencyEnum;
import cn.com.talvonia.snmp.model.MethodConcurrencyInfo;
import cn.com.talvonia.snmp.model.MethodMonitorTaskInfo;
import cn.com.talvonia.snmp.util.UUIDGenerator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class SnmpInvocationHandler implements IAppInvocationHandler, IBaseInterface, MethodInterceptor {
	protected Object proxied;
	
	/**
	 * 绑定一个委托实现类,返回代理类
	 */
	public Object bind(Object proxied) {
		// The field is overwritten on each bind, so a handler serves the object bound last;
		// getInterfaces lists only interfaces the class itself declares, so the JDK proxy exposes
		// only those and must be used through them.
		this.proxied = proxied;
		if (proxied.getClass().getInterfaces().length > 0) {
			return Proxy.newProxyInstance(proxied.getClass().getClassLoader(), proxied.getClass().getInterfaces(), this);
		}else{
			Enhancer en = new Enhancer();
			en.setSuperclass(proxied.getClass());
			en.setCallback(this);
			return en.create();			
		}	
	}	
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object result = null;
		int consumingTime = 0;
		Exception orgExp = null;
		String guid = null;
		boolean needMonitored = false;  //是否需总要监控性能
		String methodName = this.getWholeMethodName(method);
		// The map is looked up on every call rather than at bind time, so entries the agent holds
		// at call time decide whether the call is monitored.
		BusinessAgent agent = BusinessAgent.getInstance();
		HashMap methodMonitoredMap = agent.methodMonitoredMap;
		String methodNameConfig = this.getMatchedMethod(methodName, methodMonitoredMap);
		if(!StringUtil.isNullString(methodNameConfig)){
			needMonitored = true;
		}
		long stime = Calendar.getInstance().getTimeInMillis();	
		StringBuffer exeDetail = null;
		String startDate = "";
		String endDate = "";
		try {			
			// Before the call the detail text has empty endDate and last, for example
			// "guid=<id>,threadID=main,startDate=...,endDate=,last="; the PLUS task is queued and
			// the call does not wait for it.
			if (needMonitored) {				
				guid = UUIDGenerator.getUUID();
				startDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				exeDetail = new StringBuffer();
				exeDetail.append("guid=").append(guid).append(",threadID=")
						.append(Thread.currentThread().getName()).append(",")
						.append("startDate=").append(startDate).append(",")
						.append("endDate=").append(",").append("last=");

				// 构建并行度检测任务
				MethodConcurrencyInfo taskInfo = new MethodConcurrencyInfo(
						guid, MethodConcurrencyEnum.PLUS, methodNameConfig,
						methodName, startDate, exeDetail.toString());
				PoolManager.getPoolManagerInstance().executeTask(
						new AbstractTask[] { new MethodConcurrencyTask() },
						new Object[] { taskInfo });
			}
			//执行方法
			result = method.invoke(proxied, args);
			
			if(needMonitored){
				long etime = Calendar.getInstance().getTimeInMillis();
				// Elapsed wall-clock milliseconds are cast to int; for example, a start of 1000
				// and an end of 1250 give 250.
				consumingTime = (int)(etime - stime);
				endDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				exeDetail = new StringBuffer();
				exeDetail.append("guid=").append(guid).append(",threadID=").append(Thread.currentThread().getName()).append(",")
				.append("startDate=").append(startDate).append(",").append("endDate=")
				.append(endDate).append(",").append("last=").append(consumingTime);
				//构建并执行信息检测任务
				MethodMonitorTaskInfo taskInfo = new MethodMonitorTaskInfo(guid, methodNameConfig, proxied, method, result, args, null, consumingTime, startDate, exeDetail.toString());
				PoolManager.getPoolManagerInstance().executeTask(new AbstractTask[] {new MethodMonitorTask()}, new Object[] {taskInfo});
			}
		}catch (InvocationTargetException e) {
			// Only InvocationTargetException is handled here; an IllegalAccessException or
			// IllegalArgumentException from method.invoke propagates with no monitor task.
			if(needMonitored) {				
				long etime = Calendar.getInstance().getTimeInMillis();
				consumingTime = (int) (etime - stime);
				endDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				exeDetail = new StringBuffer();
				exeDetail.append("guid=").append(guid).append(",threadID=")
						.append(Thread.currentThread().getName()).append(",")
						.append("startDate=").append(startDate).append(",")
						.append("endDate=").append(endDate).append(",")
						.append("last=").append(consumingTime);

				// An Error thrown by the target is recorded through its wrapper, which is an Exception.
				if (e.getTargetException() instanceof Exception) {
					orgExp = (Exception) e.getTargetException();
				} else
					orgExp = e;
				MethodMonitorTaskInfo taskInfo = new MethodMonitorTaskInfo(
						guid, methodNameConfig, proxied, method, result, args,
						orgExp, consumingTime, startDate, exeDetail.toString());
				PoolManager.getPoolManagerInstance().executeTask(
						new AbstractTask[] { new MethodMonitorTask() },
						new Object[] { taskInfo });
			}			
			// The target's own exception is rethrown, so callers see what the unproxied method
			// would throw.
			throw e.getTargetException();
		}
		return result;
	}
	
	/**
	 * 判断给定的methodName是否配置在监测方法里
	 * @param methodName
	 * @param map
	 */
	protected String getMatchedMethod(final String methodName, final HashMap map){
		//1.优先找精确匹配的项
		if(map.containsKey(methodName)) return methodName;
		//2.再匹配模糊方法，目前只支持 * 号
		Iterator it = map.keySet().iterator();
		while(it.hasNext()){
			String configMethodName = (String) it.next();
			// A key containing * anywhere loses its last character, and the remainder may occur
			// anywhere in the name, not only at its start. For example, "com.a.Svc.*" becomes
			// "com.a.Svc.", which matches "com.a.Svc.save" and also "x.com.a.Svc.save". HashMap
			// iteration order decides which of several matching wildcard keys is returned.
			if(configMethodName.lastIndexOf("*") != -1){
				String tempMethodName = configMethodName.substring(0, configMethodName.length()-1);
				if(methodName.indexOf(tempMethodName) != -1) return configMethodName;
			}
		}
		return null;
	}

	/**
	 * 获取方法的全名称
	 * @param method
	 */
	protected String getWholeMethodName(Method method) {
		// Uses the bound object's runtime class, not the method's declaring class, and leaves out
		// parameter types, so overloads share one name such as "com.a.Svc.save".
		return new StringBuffer().append(this.proxied.getClass().getName())
							  .append(".")
							  .append(method.getName()).toString();
	}

	/**
	 * Cglib用
	 */
	public Object intercept(Object obj, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
		Object result = null;
		int consumingTime = 0;
		StringBuffer exeDetail = null;
		String startDate = "";
		String endDate = "";
		String guid = null;
		boolean needMonitored = false;  //是否需总要监控性能
		String methodName = this.getWholeMethodName(method);
		BusinessAgent agent = BusinessAgent.getInstance();
		HashMap methodMonitoredMap = agent.methodMonitoredMap;
		String methodNameConfig = this.getMatchedMethod(methodName, methodMonitoredMap);
		if(!StringUtil.isNullString(methodNameConfig)){
			needMonitored = true;
		}
		long stime = Calendar.getInstance().getTimeInMillis();
		// Inside this try, methodProxy.invoke runs the method on the bound target object, not on
		// the generated subclass instance obj, so calls the target makes on itself are not
		// intercepted again.
		try{			
			if (needMonitored) {				
				guid = UUIDGenerator.getUUID();
				startDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				exeDetail = new StringBuffer();
				exeDetail.append("guid=").append(guid).append(",threadID=")
						.append(Thread.currentThread().getName()).append(",")
						.append("startDate=").append(startDate).append(",")
						.append("endDate=").append(",").append("last=");

				// 构建并行度检测任务
				MethodConcurrencyInfo taskInfo = new MethodConcurrencyInfo(
						guid, MethodConcurrencyEnum.PLUS, methodNameConfig,
						methodName, startDate, exeDetail.toString());
				PoolManager.getPoolManagerInstance().executeTask(
						new AbstractTask[] { new MethodConcurrencyTask() },
						new Object[] { taskInfo });
			}
			
			//执行方法
			result = methodProxy.invoke(proxied, args);
			//需要检测的功能，进行异步执行
			if(needMonitored){
				long etime = Calendar.getInstance().getTimeInMillis();
				consumingTime = (int)(etime - stime);
				endDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				exeDetail = new StringBuffer();
				exeDetail.append("guid=").append(guid).append(",threadID=").append(Thread.currentThread().getName()).append(",")
				.append("startDate=").append(startDate).append(",").append("endDate=")
				.append(endDate).append(",").append("last=").append(consumingTime);
				//构建并执行信息检测任务
				MethodMonitorTaskInfo taskInfo = new MethodMonitorTaskInfo(guid, methodNameConfig, proxied, method, result, args, null, consumingTime, startDate, exeDetail.toString());
				PoolManager.getPoolManagerInstance().executeTask(new AbstractTask[] {new MethodMonitorTask()}, new Object[] {taskInfo});
			}
		}catch(Exception e){
			// Any Exception raised in the try, including one from queuing the concurrency task, is
			// recorded here and rethrown; an Error passes through with no monitor task.
			if (needMonitored) {				
				long etime = Calendar.getInstance().getTimeInMillis();
				consumingTime = (int) (etime - stime);
				endDate = SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
				exeDetail = new StringBuffer();
				exeDetail.append("guid=").append(guid).append(",threadID=")
						.append(Thread.currentThread().getName()).append(",")
						.append("startDate=").append(startDate).append(",")
						.append("endDate=").append(endDate).append(",")
						.append("last=").append(consumingTime);

				MethodMonitorTaskInfo taskInfo = new MethodMonitorTaskInfo(guid, methodNameConfig, proxied, method, 
						result, args, e, consumingTime,
						startDate, exeDetail.toString());
				PoolManager.getPoolManagerInstance().executeTask(
						new AbstractTask[] { new MethodMonitorTask() },
						new Object[] { taskInfo });
			}
			throw e;
		}
		return result;
	}
}
