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
	
	public ArrayList copyTrapPointList()
	{
		ArrayList list = new ArrayList();
		
		MethodTrapPoint trp = null;
		if(this.trapPointList != null)
		{
			MethodTrapPoint tmp = null;
			for(int i = 0; i < this.trapPointList.size(); i++)
			{
				tmp = (MethodTrapPoint)trapPointList.get(i);				
				trp = new MethodTrapPoint();				
				trp.setCurTryAttemps(tmp.getCurTryAttemps());
				trp.setMaxTryAttemps(tmp.getMaxTryAttemps());
				trp.setMessage(tmp.getMessage());
				trp.setThreshold(tmp.getThreshold());
				trp.setThresholdClass(tmp.getThresholdClass());
				trp.setTrapPointID(tmp.getTrapPointID());
				trp.setNeedBase64Encode(tmp.isNeedBase64Encode());//设置Trap信息是否需要用到的Base64Encode属性
				
				list.add(trp);
			}
		}
		
		return list;
	}
}
