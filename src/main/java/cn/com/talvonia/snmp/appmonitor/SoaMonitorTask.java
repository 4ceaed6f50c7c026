/*
 * Applies the same monitoring to SOA calls but names each call by its first argument when that is
 * a String. Because monitor keys trap-point lists by this name, each service id keeps its own
 * attempt counters. Calls with no String first argument all share a null name. Messages use the
 * parent's tagged layout, though the encoding flag is written under the opposite condition.
 */
package cn.com.talvonia.snmp.appmonitor;

import cn.com.jdls.foundation.util.Base64;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.talvonia.snmp.BusinessAgent;
import cn.com.talvonia.snmp.mib.logic.impl.MethodMonitoredManager;
import cn.com.talvonia.snmp.model.MethodMonitorTaskInfo;
import cn.com.talvonia.snmp.model.MethodMonitoredInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.snmp4j.smi.OID;

/**
 * 
 * @ClassName: SoaMonitorTask
 * @Description: 用于monitor SOA应用
 * 	 监控的方法名取调用参数中的第一个（String类型的服务id）
 * @see DefaultCommandSoaResultConverter
 *
 */
public class SoaMonitorTask extends MethodMonitorTask{
	
	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see cn.com.talvonia.snmp.appmonitor.MethodMonitorTask#configMessage(java.lang.String, java.lang.String, cn.com.talvonia.snmp.model.MethodMonitorTaskInfo, boolean)
	 */
	@Override
	protected String configMessage(String trapPointID,String message,
			MethodMonitorTaskInfo taskInfo, boolean needBase64Encode) {
		StringBuffer sb = new StringBuffer();
		
		String agentAddress = BusinessAgent.getInstance().agentAddress;
		// Same port extraction as the parent: the text after the first '/', or the text after a
		// backslash when the address ends with '/'.
		String snmpPort = agentAddress.substring(agentAddress.indexOf("/") + 1, agentAddress.length());
		if("".equals(snmpPort)){
			snmpPort = agentAddress.substring(agentAddress.indexOf("\\")+1, agentAddress.length());
		}
		sb.append("[snmpPort]").append(snmpPort);
		
		// Unlike the parent, the flag appears only when encoding is off, so plain messages carry
		// [needBase64Encode]false.
		if(!needBase64Encode){
			sb.append("[needBase64Encode]").append(needBase64Encode);
		}
		
		if(!StringUtil.isNullString(trapPointID)){
			sb.append("[trapPointID]").append(trapPointID);
		}
		
		sb.append("[monitored]").append(this.getWholeMethodName(taskInfo));
		
		sb.append("[alarm]").append(message);
		if(needBase64Encode){
			try {
				// The text is Base64-encoded and then URL-encoded as GBK.
				return URLEncoder.encode(Base64.encode(sb.toString()),"GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return Base64.encode(sb.toString());
			}
		}
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see cn.com.talvonia.snmp.appmonitor.MethodMonitorTask#getWholeMethodName(cn.com.talvonia.snmp.model.MethodMonitorTaskInfo)
	 */
	@Override
	public String getWholeMethodName(MethodMonitorTaskInfo taskInfo) {
		Object[] params = taskInfo.getParams();
		String serviceID = null;
		// No arguments, or a non-String first argument, gives a null name.
		if(params != null && params.length > 0){
			if(params[0] instanceof String){
				serviceID = (String)params[0];
			}
		}
		return serviceID;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvonia.snmp.appmonitor.MethodMonitorTask#recordExecutionInSnmp(org.snmp4j.smi.OID, cn.com.talvonia.snmp.model.MethodMonitorTaskInfo, int)
	 */
	@Override
	protected void recordExecutionInSnmp(OID oid,MethodMonitorTaskInfo taskInfo,int exeState){
		MethodMonitoredInfo methodInfo = new MethodMonitoredInfo();
		// The row is named by the service id, or null when none was found.
		methodInfo.setMethodName(this.getWholeMethodName(taskInfo));
		methodInfo.setExeState(exeState);
		methodInfo.setConsumingTime(taskInfo.getExeTime());
		methodInfo.setStartDate(taskInfo.getStartDate());
		methodInfo.setExeDetail(taskInfo.getExeDetail());
		methodInfo.setGuid(taskInfo.getGuid());
		
		MethodMonitoredManager methodManager = MethodMonitoredManager.getInstance();
		try {
			// Errors are printed and swallowed, so monitoring of later calls goes on.
			methodManager.addMethodRow(oid, methodInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
