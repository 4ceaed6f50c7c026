/*
 * Mutable record of one reflective method call: the target object, the Method, its arguments, its
 * result or exception, an integer run time, a start date, detail text and a guid.
 */
package cn.com.talvonia.snmp.model;

import java.lang.reflect.Method;

public class MethodMonitorTaskInfo
{
	private String methodNameConfig;

	private Object proxied;
	
	private Method method;
	
	private Object result;
	
	private Object[] params;
	
	/**
	 * Typed as Exception, not Throwable, so an Error cannot be recorded here.
	 */
	private Exception exp;
	
	private int exeTime;
	
	private String startDate;
	
	private String exeDetail;
	
	private String guid;

	/**
	 * Parameters run guid, configured name, target, Method, result, argument array, exception,
	 * exeTime, start date and detail. The args array is stored by reference, so later changes by
	 * the caller show through getParams.
	 */
	public MethodMonitorTaskInfo(String guid, String methodNameConfig, Object proxied, Method method, Object result, Object[] args, Exception exp, int exeTime, String startDate, String exeDetail)
	{
		this.methodNameConfig = methodNameConfig;
		this.method = method;
		this.result = result;
		this.params = args;
		this.exp = exp;
		this.exeTime = exeTime;
		this.proxied = proxied;
		this.exeDetail = exeDetail;
		this.startDate = startDate;
		this.guid = guid;
	}

	public String getMethodNameConfig() {
		return methodNameConfig;
	}

	public void setMethodNameConfig(String methodNameConfig) {
		this.methodNameConfig = methodNameConfig;
	}

	public Object getProxied() {
		return proxied;
	}

	public void setProxied(Object proxied) {
		this.proxied = proxied;
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Exception getExp() {
		return exp;
	}

	public void setExp(Exception exp) {
		this.exp = exp;
	}

	public int getExeTime() {
		return exeTime;
	}

	public void setExeTime(int exeTime) {
		this.exeTime = exeTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getExeDetail() {
		return exeDetail;
	}

	public void setExeDetail(String exeDetail) {
		this.exeDetail = exeDetail;
	}

	/**
	 * Returns the stored array itself, so a caller that changes it changes this record.
	 */
	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	
}
