/*
 * Mutable bean for one monitored method execution: a guid, method name, integer consuming time and
 * execution state, a detail string and a start date kept as text.
 */
package cn.com.talvonia.snmp.model;

/**
 * Only the implicit no-argument constructor exists, so int fields start at 0 and strings at null
 * until set.
 */
public class MethodMonitoredInfo
{
	private String guid;

	private String methodName;
	
	private int consumingTime;
	
	private int exeState;
	
	private String exeDetail;
	
	private String startDate;

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public int getConsumingTime() {
		return consumingTime;
	}

	public void setConsumingTime(int consumingTime) {
		this.consumingTime = consumingTime;
	}

	public int getExeState() {
		return exeState;
	}

	public void setExeState(int exeState) {
		this.exeState = exeState;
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

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	
}
