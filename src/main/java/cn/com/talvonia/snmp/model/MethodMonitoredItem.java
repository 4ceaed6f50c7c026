/*
 * Describes one configured monitored method: its name, a result converter class and the instance
 * made from it, trap and set OIDs, and a list of MethodTrapPoint objects. copyTrapPointList gives
 * each caller fresh trap points, so changing a copy's counters leaves the configured list alone.
 */
package cn.com.talvonia.snmp.model;

import cn.com.talvonia.snmp.appmonitor.IInvokingResultConverter;

import java.util.ArrayList;

import org.snmp4j.smi.OID;

public class MethodMonitoredItem
{
	private String methodName;
	
	private Class converterClass;
	
	private IInvokingResultConverter converter;
	
	private OID trapOID;
	
	private OID setOID;
	
	//MethodTrapPoint列表
	private ArrayList trapPointList;

	
	public MethodMonitoredItem()
	{
	}

	public String getMethodName()
	{
		return methodName;
	}

	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}

	public Class getConverterClass()
	{
		return converterClass;
	}

	/**
	 * The converter is built at once by reflection through the no-argument constructor. If that
	 * throws, the stack trace is printed and the previous converter is kept. A class that is not
	 * an IInvokingResultConverter raises an uncaught ClassCastException.
	 */
	public void setConverterClass(Class converterClass)
	{
		this.converterClass = converterClass;
		try 
		{
			this.converter = (IInvokingResultConverter)this.converterClass.newInstance();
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

	public OID getTrapOID()
	{
		return trapOID;
	}

	public void setTrapOID(OID trapOID)
	{
		this.trapOID = trapOID;
	}

	public OID getSetOID()
	{
		return setOID;
	}

	public void setSetOID(OID setOID)
	{
		this.setOID = setOID;
	}

	public ArrayList getTrapPointList()
	{
		return trapPointList;
	}

	public void setTrapPointList(ArrayList trapPointList)
	{
		this.trapPointList = trapPointList;
	}

	public IInvokingResultConverter getConverter() {
		return converter;
	}
	
	/**
	 * Copies field by field, so each copy's trapConfirmation is rebuilt by setThresholdClass; a
	 * null list yields an empty list.
	 */
	public ArrayList copyTrapPointList()
	{
		ArrayList list = new ArrayList();
		
		MethodTrapPoint copy = null;
		if(this.trapPointList != null)
		{
			MethodTrapPoint original = null;
			for(int i = 0; i < this.trapPointList.size(); i++)
			{
				original = (MethodTrapPoint)trapPointList.get(i);				
				copy = new MethodTrapPoint();				
				copy.setCurTryAttemps(original.getCurTryAttemps());
				copy.setMaxTryAttemps(original.getMaxTryAttemps());
				copy.setMessage(original.getMessage());
				copy.setThreshold(original.getThreshold());
				copy.setThresholdClass(original.getThresholdClass());
				copy.setTrapPointID(original.getTrapPointID());
				copy.setNeedBase64Encode(original.isNeedBase64Encode());//设置Trap信息是否需要用到的Base64Encode属性
				
				list.add(copy);
			}
		}
		
		return list;
	}
}
