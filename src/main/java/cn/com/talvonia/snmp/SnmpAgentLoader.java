/*
 * Starts an SNMP agent from two XML files whose names come from the load parameters. load reads
 * the agent's listen address, trap target and community name, then walks each mib element. It
 * checks every named class by reflection and builds a list of MIB classes plus a map of monitor
 * items keyed by OID and logic type. It then reads the application-monitoring file and passes
 * everything to the BusinessAgent singleton before starting it. The agent sits in a static field
 * shared by all instances, and unload stops and releases it.
 */
package cn.com.talvonia.snmp;

import cn.com.jdls.foundation.log.LogMgr;
import cn.com.jdls.foundation.startup.AppEnv;
import cn.com.jdls.foundation.startup.IAppPlugIn;
import cn.com.jdls.foundation.startup.IUnloadPlugin;
import cn.com.jdls.foundation.util.FileUtil;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.jdls.foundation.util.XmlUtil;
import cn.com.jdls.foundation.xml.XmlNode;
import cn.com.talvonia.snmp.model.AppMonitorConfigResult;
import cn.com.talvonia.snmp.model.MonitorItem;
import cn.com.talvonia.snmp.model.LogicTypeEnum;
import cn.com.talvonia.snmp.util.AppMonitorConfigReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * <p>模块描述: Snmp Agent加载器 </p>
 */
public class SnmpAgentLoader implements IAppPlugIn, IUnloadPlugin {
	private static BusinessAgent businessAgent;
	/**
	 * Holds the plug-in parameters; load reads the SnmpAppConfigPath and AppMonitorConfigPath keys
	 * from it.
	 */
	public static HashMap configHashMap = new HashMap();
	
	private static boolean isFirstLoading = true; //是否初次加载
	private static boolean isFirstUnLoad = true; //是否初次卸载
	
	public SnmpAgentLoader() {
	}
	
	@Override
	public boolean load(HashMap params) {
		// Params are copied only while the map is empty, so the first load call's parameters stay
		// in force for every later call and instance.
		if (configHashMap.size() == 0) configHashMap.putAll(params);
		LogMgr.debug(this.getClass(), "系统正在初始化SnmpAgentLoader...");
		//加载SnmpAgent.xml，进行SNMP Agent初始化
		String configXML = this.readConfigFile(String.valueOf(configHashMap.get("SnmpAppConfigPath")));
		// Each required element is checked for presence and then for a non-empty value; the first
		// failure logs a warning and returns false before any agent is created.
		if(StringUtil.isNullString(configXML)){
			LogMgr.warn(this.getClass(), "未定义SnmpAgent.xml");
			return false;
		}
		XmlNode node = XmlUtil.getFirstElementNode(configXML, "agent-address");
		if(node == null){
			LogMgr.warn(this.getClass(), "SnmpAgent.xml中未定义agent-address");
			return false;
		}
		String agentAddress = node.getValueStr();
		if(StringUtil.isNullString(agentAddress)){
			LogMgr.warn(this.getClass(), "SnmpAgent.xml中agent-address未设置");
			return false;
		}
		
		node = XmlUtil.getFirstElementNode(configXML, "trap-target-address");
		if(node == null){
			LogMgr.warn(this.getClass(), "SnmpAgent.xml中未定义trap-target-address");
			return false;
		}
		String targetAddress = node.getValueStr();
		if(StringUtil.isNullString(targetAddress)){
			LogMgr.warn(this.getClass(), "SnmpAgent.xml中trap-target-address未设置");
			return false;
		}
		
		node = XmlUtil.getFirstElementNode(configXML, "user-name");
		if(node == null){
			LogMgr.warn(this.getClass(), "SnmpAgent.xml中未定义user-name");
			return false;
		}
		String communityName = node.getValueStr();
		if(StringUtil.isNullString(communityName)){
			LogMgr.warn(this.getClass(), "SnmpAgent.xml中user-name未设置");
			return false;
		}
		
		// mibClassList keeps MIB classes in file order; monitorItemMap maps keys of the form OID,
		// underscore, logic code to MonitorItem entries that become BusinessAgent.dataAdapterMap.
		ArrayList mibClassList = new ArrayList();
		HashMap monitorItemMap = new HashMap();
		
		XmlNode[] xmlNodeArr = XmlUtil.getElementNodeList(configXML, "mib");
		
		boolean isMoGroup = false;
		boolean isExtendsAbstractMib = false;
		boolean isGetter = false;
		boolean isSetter = false;
		Class mibClass = null;
		Class getterClass = null;
		Class setterClass = null;
		String oidStr = null;
		String description = null;
		
		try {
			for(int i=0; i<xmlNodeArr.length; i++){
				XmlNode xmlNode = xmlNodeArr[i];
				isMoGroup = false;
				isExtendsAbstractMib = false;
				String mibXML = xmlNode.getValueStr();
				node = XmlUtil.getFirstElementNode(mibXML, "mib-class");
				if(node == null){
					LogMgr.warn(this.getClass(), "SnmpAgent.xml中mibs结点下未定义mib-class");
					return false;
				}
				String className = node.getValueStr();
				// When mib-class is empty, no class is added and mibClass keeps the class from the
				// previous mib element (null for the first), which this element's items then
				// record.
				if(!StringUtil.isNullString(className)){
					// Class.forName here and in the type checks below throws
					// ClassNotFoundException for any unknown name; the catch after the loop logs
					// it and load returns false.
					mibClass = Class.forName(className);
					//检查类型
					Class[] interfaceList = mibClass.getInterfaces();
					// getInterfaces lists only interfaces this class declares itself, so
					// TalvoniaMOGroup inherited from a superclass does not count.
					for(int j=0; j<interfaceList.length; j++){
						Class iClass = interfaceList[j];
						if(iClass == Class.forName("org.snmp4j.agent.TalvoniaMOGroup")){
							isMoGroup = true;
						}
					}
					Class superClass = mibClass.getSuperclass();
					// Only the direct superclass is compared, so a deeper subclass of
					// AbstractTalvoniaMib fails this check.
					if(superClass !=null && superClass == Class.forName("cn.com.talvonia.snmp.mib.AbstractTalvoniaMib")){
						isExtendsAbstractMib = true;
					}
					// A MIB class passes if it meets either condition; it need not meet both.
					if(!isMoGroup && !isExtendsAbstractMib){
						LogMgr.warn(this.getClass(), "SnmpAgent.xml中mib类未实现org.snmp4j.agent.TalvoniaMOGroup接口或未继承cn.com.talvonia.snmp.mib.AbstractTalvoniaMib");
						return false;
					}
					mibClassList.add(mibClass);
				}
				//解析mib中的监控项内容
				XmlNode[] monitorItemArr = XmlUtil.getElementNodeList(mibXML, "snmp-monitor-item");
				for(int q=0; q<monitorItemArr.length; q++){
					XmlNode itemNode = monitorItemArr[q];
					// Per-item values are cleared so one item's OID, description or getter class
					// does not carry into the next item.
					oidStr = null;
					description = null;
					getterClass = null;
					String monitorItemXML = itemNode.getValueStr();
					node = XmlUtil.getFirstElementNode(monitorItemXML, "oid");
					if(node == null){
						LogMgr.warn(this.getClass(), "SnmpAgent.xml中snmp-monitor-item结点下未定义oid");
						return false;
					}
					oidStr = node.getValueStr();
					if(StringUtil.isNullString(oidStr)){
						LogMgr.warn(this.getClass(), "SnmpAgent.xml中OID未定义值");
						return false;
					}
					
					//添加相应描述
					node = XmlUtil.getFirstElementNode(monitorItemXML, "description");
					if(node != null){
						description = node.getValueStr();
					}
					// A SET entry is stored only when monitor-set-logic names a class that itself
					// declares IMOSetter or IMOColumnSetter; otherwise the item gets no SET entry.
					isSetter = false;
					node = XmlUtil.getFirstElementNode(monitorItemXML, "monitor-set-logic");
					if(node != null){
						className = node.getValueStr();
						if(!StringUtil.isNullString(className)){
							setterClass = Class.forName(className);
							//检查类型
							Class[] interfaceList = setterClass.getInterfaces();
							for(int p=0; p<interfaceList.length; p++){
								Class iClass = interfaceList[p];
								if(iClass == Class.forName("cn.com.talvonia.snmp.mib.logic.IMOSetter")
										||iClass == Class.forName("cn.com.talvonia.snmp.mib.logic.IMOColumnSetter")){
									isSetter = true;
								}
							}
							if(!isSetter){
								LogMgr.warn(this.getClass(), "SnmpAgent.xml中set类型数据适配器未实现cn.com.talvonia.snmp.mib.logic.IMOSetter或cn.com.talvonia.snmp.mib.logic.IMOColumnSetter接口");
								return false;
							}
							MonitorItem monitorItem = new MonitorItem();
							
							monitorItem.setDescription(description);
							monitorItem.setLogicCls(setterClass);
							monitorItem.setLogicType(LogicTypeEnum.SET);
							monitorItem.setMibCls(mibClass);
							monitorItem.setOid(new OID(oidStr));
							
							// Keys combine OID and logic code, so one OID can hold a SET and a GET
							// entry side by side, while a later item with the same OID replaces
							// the earlier entry of that type.
							monitorItemMap.put(oidStr + "_" + LogicTypeEnum.SET.getDm(), monitorItem);
						}
					}
					//set类型的解析结束
					isGetter = false;
					//get类型的解析开始
					node = XmlUtil.getFirstElementNode(monitorItemXML, "monitor-get-logic");
					if(node != null){
						className = node.getValueStr();
						if(!StringUtil.isNullString(className)){
							 getterClass = Class.forName(className);
							//检查类型
							Class[] interfaceList = getterClass.getInterfaces();
							for(int p=0; p<interfaceList.length; p++){
								Class iClass = interfaceList[p];
								
								if(iClass == Class.forName("cn.com.talvonia.snmp.mib.logic.IMOGetter")
										||iClass == Class.forName("cn.com.talvonia.snmp.mib.logic.IMOColumnGetter")){
									isGetter = true;
								}
							}
							if(!isGetter){
								LogMgr.warn(this.getClass(), "SnmpAgent.xml中mib类未实现cn.com.talvonia.snmp.mib.logic.IMOGetter或cn.com.talvonia.snmp.mib.logic.IMOColumnGetter接口");
								return false;
							}
							
						}
					}
					// A GET entry is stored for every item, even without monitor-get-logic, in
					// which case its logic class is null.
					MonitorItem monitorItem = new MonitorItem();
					monitorItem.setDescription(description);
					monitorItem.setLogicCls(getterClass);
					monitorItem.setLogicType(LogicTypeEnum.GET);
					monitorItem.setMibCls(mibClass);
					monitorItem.setOid(new OID(oidStr));
					
					monitorItemMap.put(oidStr + "_" + LogicTypeEnum.GET.getDm(), monitorItem);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			LogMgr.warn(this.getClass(), "SnmpAgent.xml中类的定义有问题");
			return false;
		}
		
		// The monitoring file is validated before it is parsed; its result supplies the
		// monitored-method map that SnmpInvocationHandler reads on each call and the trap OID for
		// log4j.
		configXML = this.readConfigFile(String.valueOf(configHashMap.get("AppMonitorConfigPath")));
		if(StringUtil.isNullString(configXML)){
			LogMgr.warn(this.getClass(), "未定义AppMonitor.xml");
			return false;
		}
		AppMonitorConfigReader configReader = AppMonitorConfigReader.getInstance();
		if(!configReader.validateAppMonitorConfigXml(configXML)){
			return false;
		}
		AppMonitorConfigResult result = configReader.readAppMonitorConfig(configXML);
		
	
		//配置并启动Agent
		try {
			// All fields are set before init, and the "public" context is added between init and
			// finishInit, so the agent has its full configuration when it sets up; an IOException
			// at any of these steps makes load return false.
			businessAgent = BusinessAgent.getInstance(true);
			businessAgent.communityName = communityName;
			businessAgent.agentAddress = agentAddress;
			businessAgent.targetAddress = targetAddress;
			
			businessAgent.mibClassList = mibClassList;
			businessAgent.dataAdapterMap = monitorItemMap;
			businessAgent.methodMonitoredMap = result.getMethodMonitoredMap();
			businessAgent.log4jTrapOID = result.getLog4jTrapOID();
			
			businessAgent.init();
			businessAgent.getServer().addContext(new OctetString("public"));
			businessAgent.finishInit();
			businessAgent.run();
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}		
		LogMgr.debug(this.getClass(), "SnmpAgentLoader加载成功");
		return true;
	}
	
	/**
	 * Runs load once with an empty parameter map, outside any plug-in host.
	 */
	public static void main(String[] args){
		SnmpAgentLoader loader = new SnmpAgentLoader();
		loader.load(new HashMap());
	}
	

	/**
	 * 读取XML配置文件
	 * @param configPath 配置文件名称
	 */
	private String readConfigFile(final String configPath){
		// Joins the application config directory with the relative name; a null or empty name
		// gives null, which load treats as a missing file.
		if(StringUtil.isNullString(configPath)) return null;
		return FileUtil.readFile(AppEnv.getConfigFilePath() + configPath);
	}
	
	/**
	 * 读取本地配置文件
	 */
	private String readLocalConfigFile(final String configPath){
		// Resolves the folder above the classpath root and looks under kfptapp\config using
		// backslash separators; returns null when the file is absent or cannot be opened.
		File localFile = new File(SnmpAgentLoader.class.getResource("/").getPath());
		String webInfPath = localFile.getParent();
		String snmpConfigPath = webInfPath + "\\kfptapp\\config\\" + configPath;
		File configFile = new File(snmpConfigPath);
		if(!configFile.exists()){
			LogMgr.warn(this.getClass(), "未找到SnmpAgent.xml，无法初始化SnmpAgent");
			return null;
		}
		FileInputStream fi;
		try {
			fi = new FileInputStream(configFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}
		String configXML = FileUtil.readFile(fi);
		return configXML;
	}
	
	@Override
	public void unload() {
		// businessAgent is shared by all loaders and is still null when no load() has started an
		// agent, so unload() then does nothing. An exception in any step skips the later ones, releaseInstance
		// included.
		if(businessAgent != null){
			try {
				businessAgent.unregisterSnmpMIBs();
				businessAgent.stopThreadTask();
				businessAgent.stop();
				BusinessAgent.releaseInstance();
			} catch (Exception exp){
				exp.printStackTrace();
			}
		}
	}
}
