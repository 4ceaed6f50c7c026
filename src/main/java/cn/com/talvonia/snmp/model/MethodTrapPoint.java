/*
 * Holds one trap point of a monitored method: the message, a threshold string, retry counters, an
 * ID, a Base64 flag, and a confirmation object made by reflection from a threshold class.
 */
package cn.com.talvonia.snmp.model;

import cn.com.talvonia.snmp.appmonitor.ITrapConfirmation;

public class MethodTrapPoint implements Cloneable
{
	//发送的Trap数据
	private String message;

	//告警阀值
	private String threshold;

	private int maxTryAttemps;

	/**
	 * Starts at 0; maxTryAttemps has no initializer, so it also starts at 0.
	 */
	private int curTryAttemps = 0;
	
	//通过反射创建的告警确认实例
	private ITrapConfirmation trapConfirmation;
	
	//确认告警阀值的部件类
	private Class thresholdClass;
	
	private String trapPointID;
	
	private boolean needBase64Encode = true;//设置Trap信息是否需要用到的Base64Encode属性，默认需要
	
	
	public MethodTrapPoint()
	{				
	}


	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getThreshold()
	{
		return threshold;
	}

	public void setThreshold(String threshold)
	{
		this.threshold = threshold;
	}

	public int getMaxTryAttemps()
	{
		return maxTryAttemps;
	}

	public void setMaxTryAttemps(int maxTryAttemps)
	{
		this.maxTryAttemps = maxTryAttemps;
	}

	public int getCurTryAttemps()
	{
		return curTryAttemps;
	}

	public void setCurTryAttemps(int curTryAttemps)
	{
		this.curTryAttemps = curTryAttemps;
	}

	public ITrapConfirmation getTrapConfirmation()
	{
		return trapConfirmation;
	}

	public void setTrapConfirmation(ITrapConfirmation trapConfirmation)
	{
		this.trapConfirmation = trapConfirmation;
	}

	public Class getThresholdClass()
	{
		return thresholdClass;
	}

	/**
	 * A non-null class is instantiated through its no-argument constructor; a failure prints a
	 * stack trace and keeps the earlier confirmation. A null class stores null but leaves the old
	 * confirmation in place.
	 */
	public void setThresholdClass(Class thresholdClass)
	{
		this.thresholdClass = thresholdClass;
		if(thresholdClass != null)
		{
			try 
			{
				this.trapConfirmation = (ITrapConfirmation)this.thresholdClass.newInstance();
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * super.clone copies fields shallowly, so the clone shares the same trapConfirmation instance
	 * and class.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}


	public String getTrapPointID() {
		return trapPointID;
	}


	public void setTrapPointID(String trapPointID) {
		this.trapPointID = trapPointID;
	}


	public boolean isNeedBase64Encode() {
		return needBase64Encode;
	}


	public void setNeedBase64Encode(boolean needBase64Encode) {
		this.needBase64Encode = needBase64Encode;
	}
	
}
