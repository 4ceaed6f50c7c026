/*
 * Turns an application-monitoring XML string into an AppMonitorConfigResult, and checks such a
 * string for required content. readAppMonitorConfig reads the log4j trap OID, then builds one
 * MethodMonitoredItem per monitor-target, with its converter class, OIDs and MethodTrapPoint list,
 * stored by method name. validateAppMonitorConfigXml runs its checks in a fixed order and stops at
 * the first failure after logging it; isImpl and validateTrapPointNode support it. The reader
 * never calls the validator itself.
 */
package cn.com.talvonia.snmp.util;

import cn.com.jdls.foundation.util.StringUtil;
import cn.com.jdls.foundation.util.XmlUtil;
import cn.com.jdls.foundation.xml.XmlNode;
import cn.com.talvonia.snmp.model.AppMonitorConfigResult;
import cn.com.talvonia.snmp.model.MethodMonitoredItem;
import cn.com.talvonia.snmp.model.MethodTrapPoint;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class AppMonitorConfigReader {
	private static Logger log = Logger.getLogger(AppMonitorConfigReader.class);
	public static AppMonitorConfigReader instance;
	
	private AppMonitorConfigReader(){
		
	}
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static AppMonitorConfigReader getInstance(){
		if(instance==null){
			instance = new AppMonitorConfigReader();
		}
		return instance;
	}
	/**
	 * 
	 * 读取配置文件的内容
	 * @param xmlConfig 配置文件内容
	 */
	public AppMonitorConfigResult readAppMonitorConfig(String xmlConfig){
		AppMonitorConfigResult result = new AppMonitorConfigResult();
		// Keyed by method-monitored text, so if two targets name the same method only the later
		// one stays in the map.
		HashMap map = new HashMap();
		boolean needBase64Encode = true;
		// Only ClassNotFoundException is caught here; any other exception passes to the caller.
		try{
			XmlNode log4jTrapOIDNode = XmlUtil.getFirstElementNode(xmlConfig,"log4j-trap-oid");
			OID log4jTrapOID = new OID(log4jTrapOIDNode.getValueStr());
			result.setLog4jTrapOID(log4jTrapOID);
			XmlNode[] targetNodeArr = XmlUtil.getElementNodeList(xmlConfig,"monitor-target");
			for(int i=0;i<targetNodeArr.length;i++){
				XmlNode targetNode = targetNodeArr[i];
				MethodMonitoredItem mmi = new MethodMonitoredItem();
				String targetXml = targetNode.getValueStr();
				String methodName = XmlUtil.getFirstElementNode(targetXml,"method-monitored").getValueStr();
				String setOID = XmlUtil.getFirstElementNode(targetXml,"set-oid").getValueStr();
				String trapOID = XmlUtil.getFirstElementNode(targetXml,"trap-oid").getValueStr();
				String converterClassName = XmlUtil.getFirstElementNode(targetXml,"method-result-converter").getValueStr();
				// The class is loaded before the trap points are read, so an unknown converter
				// name ends the whole target loop through the catch below.
				Class converterClass = Class.forName(converterClassName);
				XmlNode[] nodeArr = XmlUtil.getElementNodeList(targetXml,"trap-point");
				ArrayList trapPointList = new ArrayList();
				if(nodeArr!=null){
					for(int j=0;j<nodeArr.length;j++){
						XmlNode tNode = nodeArr[j];
						String trapPointID = tNode.getAttribute("id");
						// Encoding stays on unless the attribute is exactly "false": absent gives
						// true, "false" gives false, and "FALSE" gives true because equals is
						// case-sensitive. The value is set again for each trap point, so nothing
						// carries over.
						needBase64Encode = StringUtil.isNullString(tNode.getAttribute("needEncode")) || !"false".equals(tNode.getAttribute("needEncode"));
						String trapPointXml = tNode.getValueStr();
						// If the threshold, message or threshold-class element is absent, the
						// value becomes an empty string rather than null.
						String threshold = XmlUtil.getFirstElementNode(trapPointXml,"threshold")!=null?XmlUtil.getFirstElementNode(trapPointXml,"threshold").getValueStr():"";
						String message = XmlUtil.getFirstElementNode(trapPointXml,"message")!=null?XmlUtil.getFirstElementNode(trapPointXml,"message").getValueStr():"";
						String thresholdClassName = XmlUtil.getFirstElementNode(trapPointXml,"threshold-class")!=null?XmlUtil.getFirstElementNode(trapPointXml,"threshold-class").getValueStr():"";
						Class thresholdClass = null;
						// An empty class name leaves thresholdClass null and no class is loaded.
						if(!StringUtil.isNullString(thresholdClassName)){
							thresholdClass = Class.forName(thresholdClassName);
						}
						XmlNode maxAttempsNode = XmlUtil.getFirstElementNode(trapPointXml,"max-try-attemps");
						int maxTryAttemps;
						// Falls back to one attempt when the element is missing, empty or rejected
						// by isNumber; for example "3" gives 3 and "abc" gives 1.
						if(maxAttempsNode!=null&&!StringUtil.isNullString(maxAttempsNode.getValueStr())&&StringUtil.isNumber(maxAttempsNode.getValueStr())){
							maxTryAttemps = Integer.parseInt(maxAttempsNode.getValueStr());
						}else{
							maxTryAttemps = 1;
						}
						MethodTrapPoint mtp = new MethodTrapPoint();
						mtp.setCurTryAttemps(0);
						mtp.setMaxTryAttemps(maxTryAttemps);
						mtp.setMessage(message);
						mtp.setThreshold(threshold);
						mtp.setThresholdClass(thresholdClass);
						mtp.setTrapPointID(trapPointID);
						mtp.setNeedBase64Encode(needBase64Encode);
						trapPointList.add(mtp);
					}
				}
				mmi.setConverterClass(converterClass);
				mmi.setMethodName(methodName);
				mmi.setSetOID(new OID(setOID));
				mmi.setTrapOID(new OID(trapOID));
				mmi.setTrapPointList(trapPointList);
				map.put(methodName,mmi);
			}
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		result.setMethodMonitoredMap(map);
		return result;
	}
	/**
	 * 
	 * 校验配置文件是否合法
	 * 若合法返回true,否则返回false
	 * 合法标准:配置文件内必须有下列节点:method-monitored,set-oid,trap-oid,log4j-trap-oid,method-result-converter
	 * 若method-result-converter配置的class未实现IInvokingResultConverter接口时返回false
	 * @param xmlConfig 配置文件内容
	 */
	public boolean validateAppMonitorConfigXml(String xmlConfig){
		 // Names are checked in list order, and the first one that is missing or empty ends
		 // validation with false.
		 ArrayList nodeNameList = new ArrayList();
		 nodeNameList.add("method-monitored");
		 nodeNameList.add("set-oid");
		 nodeNameList.add("trap-oid");
		 nodeNameList.add("log4j-trap-oid");
		 nodeNameList.add("method-result-converter");
		 for(int i=0;i<nodeNameList.size();i++){
		 	String nodeName = (String)nodeNameList.get(i);
			if(!validateNode(xmlConfig,nodeName)){
				return false;
			}
		 }
		 //校验Converter项所配置的Class是否已实现接口IInvokingResultConverter
		 XmlNode[] nodeArr = XmlUtil.getElementNodeList(xmlConfig,"method-result-converter");
		 for(int i=0;i<nodeArr.length;i++){
		 	XmlNode node = nodeArr[i];
		 	String converterClsName = node.getValueStr();
			if(!isImpl(converterClsName,"cn.com.talvonia.snmp.appmonitor.IInvokingResultConverter")){
				log.error("AppMonitor.xml中method-result-converter指定的类未实现IInvokingResultConverter接口");
	            return false;
			}
		 }
		 return validateTrapPointNode(xmlConfig);
	}
	/**
	 * 
	 * 校验节点内是否有值
	 * 若有值返回true,否则返回false
	 * @param xmlConfig 配置文件内容
	 * @param nodeName  节点名称
	 */
	public boolean validateNode(String xmlConfig,String nodeName){
		// Returns true only when at least one matching element exists and every occurrence has a
		// non-empty value, not just the first.
		XmlNode[] nodeArr = XmlUtil.getElementNodeList(xmlConfig,nodeName);
		if(nodeArr==null||nodeArr.length==0){
			log.error(nodeName+"结点未定义");
			return false;
		}else{
			for(int i=0;i<nodeArr.length;i++){
				XmlNode node = nodeArr[i];
				if(StringUtil.isNullString(node.getValueStr())){
					log.error(nodeName+"结点未设值");
					return false;
				}
			}
			return true;
		}
	}
	/**
	 * 
	 * 判断类className是否实现了interfaceName接口
	 * @param className 实现类的完整类名
	 * @param interfaceName 接口类的完整类名
	 */
	public boolean isImpl(String className,String interfaceName){
		// getInterfaces lists only interfaces declared directly on this class, so an interface
		// inherited through a superclass or a parent interface gives false.
		try{
			Class orgClass = Class.forName(className);
			Class[] interfaces = orgClass.getInterfaces();
			for(int k=0;k<interfaces.length;k++){
			   Class iface = interfaces[k];
			   if(iface==Class.forName(interfaceName)){
				   return true;
			   }
			}
		}catch(ClassNotFoundException e){
			log.error(className+"转Class时出错");
			e.printStackTrace();
			return false;
		}
		log.error(className+"未实现"+interfaceName);
		return false;
	}
	/**
	 * 
	 * 判读类className是否继承自类superClassName
	 * @param className the class name of the subclass
	 * @param superClassName the class name of the superclass
	 */
	public boolean isExt(String className,String superClassName){
		// Only the immediate superclass is compared, so a class two levels below superClassName
		// gives false.
		try{
			Class orgClass = Class.forName(className);
			Class superClass = orgClass.getSuperclass();
			if(superClass==Class.forName(superClassName)){
				return true;
			}
			log.error(className+"未继承"+superClassName);
			return false;			
		}catch(ClassNotFoundException e){
			log.error(className+"转Class时出错");
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 
	 * 校验trap-point结点:指定了threshold-class时该类须实现ITrapConfirmation接口,
	 * 未指定时threshold和message必须设置
	 * 若不合法则直接返回false
	 * @param xmlConfig 配置文件内容
	 */
	public boolean validateTrapPointNode(String xmlConfig){
		String className = "";
		// All trap-point elements in the document are scanned together, whichever monitor-target
		// holds them; a document with no trap points passes.
		XmlNode[] nodeArr = XmlUtil.getElementNodeList(xmlConfig,"trap-point");
		if(nodeArr!=null){
			for(int i=0;i<nodeArr.length;i++){
				XmlNode node = nodeArr[i];
				String trapXml = node.getValueStr();
				XmlNode tNode1 = XmlUtil.getFirstElementNode(trapXml,"threshold-class");
				// Without threshold-class, both threshold and message must hold non-empty text;
				// with it, the class name must be non-empty and the class must pass isImpl against
				// ITrapConfirmation.
				if(tNode1 == null){
					XmlNode tNode2 = XmlUtil.getFirstElementNode(trapXml,"threshold");
					if(tNode2 == null||(tNode2!=null&&StringUtil.isNullString(tNode2.getValueStr()))){
						log.error("appMonitor.xml中threshold-class未设置时，threshold必须设置");
						return false;
					}
					tNode2 = XmlUtil.getFirstElementNode(trapXml,"message");
					if(tNode2 == null||(tNode2!=null&&StringUtil.isNullString(tNode2.getValueStr()))){
						log.error("appMonitor.xml中threshold-class未设置时，message必须设置");
						return false;
					}
				}else{
					String thresholdClassName = tNode1.getValueStr();
					if(StringUtil.isNullString(thresholdClassName)){
						log.error("appMonitor.xml中threshold-class未设置时");
						return false;
					}else{
						if(!isImpl(thresholdClassName,"cn.com.talvonia.snmp.appmonitor.ITrapConfirmation")){
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	public static void main(String[] args) {
	}

}
