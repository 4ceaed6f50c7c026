/*
 * Handles an SNMP set on the agent reload object. The text part re-reads the monitor XML into the
 * running BusinessAgent. The text whole stops the agent, closes its socket, unregisters its
 * objects and runs a new loader. Each path returns 0 on success and -1 otherwise.
 */
package cn.com.talvonia.snmp.mib.logic.impl.manager;

import cn.com.jdls.foundation.log.LogMgr;
import cn.com.jdls.foundation.startup.AppEnv;
import cn.com.jdls.foundation.util.FileUtil;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.talvonia.snmp.BusinessAgent;
import cn.com.talvonia.snmp.SnmpAgentLoader;
import cn.com.talvonia.snmp.mib.logic.IMOSetter;
import cn.com.talvonia.snmp.model.AppMonitorConfigResult;
import cn.com.talvonia.snmp.util.AppMonitorConfigReader;

import org.snmp4j.smi.Variable;

public class SnmpAgentReloadSetter implements IMOSetter
{
	public static SnmpAgentReloadSetter instance = null;
	
	public static SnmpAgentReloadSetter getInstance()
	{
		if(instance == null)
			instance = new SnmpAgentReloadSetter();
		return instance;
	}

	public int setValue(Variable value) 
	{
		String instruction = value.toString();
		// Matching ignores case, so PART is accepted; any other text returns -1 with no side
		// effects.
		if("part".equalsIgnoreCase(instruction) || "whole".equalsIgnoreCase(instruction))
		{			
			if("part".equalsIgnoreCase(instruction))
			{//部分重新装载AppMonitor.xml
				return partReloadSnmpAgent();
			}
			if("whole".equalsIgnoreCase(instruction))
			{//完全重新装载SnmpAgent
				return wholeReloadSnmpAgent();
			}
			return 0;
		}
		else
			return -1;
	}
	
	
	/**
	 * 在Snmp4j协议引擎正常运行的情况下，
	 * 重新装载AppMonitor.xml
	 *
	 */
	public int partReloadSnmpAgent()
	{
		String configXML = readConfigFile(String.valueOf(SnmpAgentLoader.configHashMap.get("AppMonitorConfigPath")));
		if(StringUtil.isNullString(configXML))
		{
			LogMgr.warn(this.getClass(), "未定义AppMonitor.xml");
			return -1;
		}
		// Validation comes before parsing, so a bad file returns -1 and leaves the agent's current
		// settings untouched.
		AppMonitorConfigReader configReader = AppMonitorConfigReader.getInstance();
		//再次验证
		if(!configReader.validateAppMonitorConfigXml(configXML))
			return -1;
		//重新读入
		AppMonitorConfigResult result = configReader.readAppMonitorConfig(configXML);
		//重新赋值
		BusinessAgent agent = BusinessAgent.getInstance();
		// Only the method map and the log4j trap OID are replaced here.
		agent.methodMonitoredMap = result.getMethodMonitoredMap();
		agent.log4jTrapOID = result.getLog4jTrapOID();
		
		return 0;
	}
	
	

	/**
	 * 停止Snmp4j协议引擎后，
	 * 重新装载BusinessAgent实例
	 *
	 */
	public int wholeReloadSnmpAgent()
	{
		// The agent is stopped and its socket closed before its objects are unregistered and a new
		// loader runs.
		BusinessAgent agent = BusinessAgent.getInstance();
		//停止运行
		agent.stop();
		//关闭socket
		agent.shutDownSocket();

		agent.getServer().unregisterAll();
		
		//重新装载
		SnmpAgentLoader loader = new SnmpAgentLoader();
		if(loader.load(null))
			return 0;
		else
			return -1;
	}
	
	
	
	/**
	 * 读入配置文件
	 * @param configPath 配置文件的相对路径
	 * @return 文件内容
	 */
	private String readConfigFile(String configPath)
	{
		// A null or empty path returns null; otherwise the relative path is appended to AppEnv's
		// config directory.
		if(StringUtil.isNullString(configPath))
			return null;
		return FileUtil.readFile(new StringBuffer().append(AppEnv.getConfigFilePath()).append(configPath).toString());
	}
}
