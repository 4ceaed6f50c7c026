/*
 * Mutable holder that pairs a guid and a MethodConcurrencyEnum step with a method's configured
 * name, actual name, start date text and execution detail.
 */
package cn.com.talvonia.snmp.model;

public class MethodConcurrencyInfo
{
	/**
	 * Holds PLUS or MINUS, whose getValue gives +1 or -1.
	 */
	private MethodConcurrencyEnum concurrency;

	private String methodNameConfig;
	
	private String methodName;
	
	private String guid;
	
	private String exeDetail;
	
	private String startDate;
	
	/**
	 * Argument order differs from field order: guid first, then the step, the configured name, the
	 * method name, the start date and the detail. Swapping the two trailing strings still
	 * compiles.
	 */
	public MethodConcurrencyInfo(String guid, MethodConcurrencyEnum concurrency, String methodNameConfig, String methodName, String startDate, String exeDetail)
	{
		this.concurrency = concurrency;
		this.methodNameConfig = methodNameConfig;
		this.methodName = methodName;
		this.guid = guid;
		this.exeDetail = exeDetail;
		this.startDate = startDate;
	}

	public MethodConcurrencyEnum getConcurrency()
	{
		return concurrency;
	}

	public void setConcurrency(MethodConcurrencyEnum concurrency)
	{
		this.concurrency = concurrency;
	}

	public String getMethodNameConfig() {
		return methodNameConfig;
	}

	public void setMethodNameConfig(String methodNameConfig) {
		this.methodNameConfig = methodNameConfig;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getExeDetail() {
		return exeDetail;
	}

	public void setExeDetail(String exeDetail) {
		this.exeDetail = exeDetail;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
}
