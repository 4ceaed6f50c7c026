/*
 * Runs one monitoring pass for one intercepted method call. It looks up the call's configured item
 * and gets or creates the trap-point list kept for the call's whole method name. It then converts
 * the result, arguments and exception into a key/value map and walks every trap point to decide
 * whether to send an SNMP trap. A point hits through its injected confirmation or through its
 * threshold expression, with map values substituted in. Consecutive hits are counted, and a trap
 * goes out only when the count equals the point's maximum. Last, the call is written as a MIB row.
 * Subclasses override naming, message layout and recording.
 */
package cn.com.talvonia.snmp.appmonitor;

import cn.com.jdls.foundation.compiler.JavaSourceEval;
import cn.com.jdls.foundation.compiler.SyntaxException;
import cn.com.jdls.foundation.pool.threadpool.AbstractTask;
import cn.com.jdls.foundation.util.Base64;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.talvonia.snmp.BusinessAgent;
import cn.com.talvonia.snmp.mib.logic.impl.MethodMonitoredManager;
import cn.com.talvonia.snmp.model.MethodMonitorTaskInfo;
import cn.com.talvonia.snmp.model.MethodMonitoredInfo;
import cn.com.talvonia.snmp.model.MethodMonitoredItem;
import cn.com.talvonia.snmp.model.MethodTrapPoint;
import cn.com.talvonia.snmp.model.TrapConfirmResult;
import cn.com.talvonia.snmp.util.StringParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.snmp4j.smi.OID;

/**
 * 
* @ClassName: MethodMonitorTask 
* @Description: 
* 	1.判断是否需要发出警报
* 	2.是的话则发出trap
* 	3.将该次监控结果记录到mib中
*
 */
public class MethodMonitorTask extends AbstractTask{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Built from the runtime class, so subclasses log under their own class name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());
	
	/* (non-Javadoc)
	 * @see cn.com.jdls.foundation.pool.threadpool.AbstractTask#run(java.lang.Object)
	 */
	@Override
	public void run(Object param) {
		// A parameter of any other type is ignored: nothing is converted, sent or recorded.
		if(param instanceof MethodMonitorTaskInfo){
			MethodMonitorTaskInfo taskInfo = (MethodMonitorTaskInfo)param;
			monitor(taskInfo);
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.jdls.foundation.pool.threadpool.AbstractTask#reset()
	 */
	@Override
	public void reset() {
	}
	
	protected void monitor(MethodMonitorTaskInfo taskInfo){
		
		//查找配置方法
		HashMap methodMonitoredMap = BusinessAgent.getInstance().methodMonitoredMap;
		// The configured item must exist for this key, because it is dereferenced below without a
		// null check.
		MethodMonitoredItem monitorItem = (MethodMonitoredItem)methodMonitoredMap.get(taskInfo.getMethodNameConfig());
		
		//判断该方法是否为第一次调用，是的话则复制该方法所配置的trap点列表
		String methodWholeName = this.getWholeMethodName(taskInfo);
		ArrayList trapPointList = null;
		// The map is static and shared by every task, so the check and the put run under its lock.
		// Two concurrent first calls of one method therefore end up with a single stored list.
		synchronized (MethodMonitoredManager.methodTrapPointMap) {
			if(!MethodMonitoredManager.methodTrapPointMap.containsKey(methodWholeName)){
				// The list from copyTrapPointList is stored under the whole method name, so later
				// calls with that name reuse it and its attempt counters.
				trapPointList = monitorItem.copyTrapPointList();
				MethodMonitoredManager.methodTrapPointMap.put(methodWholeName, trapPointList);
			}else{
				trapPointList = (ArrayList)MethodMonitoredManager.methodTrapPointMap.get(methodWholeName);
			}
		}

		//判断是否需要trap(1.默认不发 2.调用注入的trap方法 3.根据阀值 4.根据重复数来判断)
		//第一步：将返回值转换成map
		IInvokingResultConverter converter = monitorItem.getConverter();
		// A null map ends the pass early: no trap is sent and no MIB row is written.
		HashMap resultMap = converter.convert(taskInfo.getResult(), taskInfo.getParams(), taskInfo.getExp());
		String message = null;
		if(resultMap == null){
			return;
		}
		// Stays 0 unless some trap point's condition holds on this call. It then becomes -1 even
		// if that point's count has not yet reached its maximum.
		int exeState = 0;
		// Thresholds and messages can refer to the execution time as %[consumingTime]%.
		resultMap.put("[consumingTime]", String.valueOf(taskInfo.getExeTime()));
		
		
		// Calls of one method share this list, so its attempt counters change under its lock.
		synchronized (trapPointList) {
			for(int i=0;i<trapPointList.size();i++){
				MethodTrapPoint trapPoint = (MethodTrapPoint)trapPointList.get(i);
				//判断是否注入有trap confirm
				ITrapConfirmation trapConfirmation = trapPoint.getTrapConfirmation();
				//【如果有】调用该方法让业务方判断是否需要trap
				if(trapConfirmation != null){
					//根据业务判断
					TrapConfirmResult tcr = trapConfirmation.enableSend(taskInfo.getMethod(), taskInfo.getResult(), taskInfo.getParams());
					// With a maximum of 3, the trap is sent on the third consecutive true result,
					// and the counter then goes back to 0. A false result in between also resets
					// it.
					if(tcr.isEnableSend()){
						exeState = -1;
						trapPoint.setCurTryAttemps(trapPoint.getCurTryAttemps() + 1);
						if(trapPoint.getCurTryAttemps() == trapPoint.getMaxTryAttemps()){
							//需要trap
							trapPoint.setCurTryAttemps(0);
							//按照组装配置格式获得snmp trap的具体信息
							message = tcr.getMessage();
							// On this path the confirmation's message is used without placeholder
							// replacement.
							message = this.configMessage(trapPoint.getTrapPointID(),message,taskInfo,trapPoint.isNeedBase64Encode());
							this.sendNotification(monitorItem.getTrapOID(), message);
						}
					}else{
						// A negative decision breaks the streak of consecutive hits for this
						// point.
						trapPoint.setCurTryAttemps(0);
						continue;
					}
				}else{
					//【默认】方案
					if(this.confirmTrapByThreshold(trapPoint, resultMap)){
						// The threshold path uses the same consecutive-hit counting as the
						// confirmation path.
						exeState = -1;
						trapPoint.setCurTryAttemps(trapPoint.getCurTryAttemps() + 1);
						if(trapPoint.getCurTryAttemps() == trapPoint.getMaxTryAttemps()){
							//需要trap
							trapPoint.setCurTryAttemps(0);
							//按照组装配置格式获得snmp trap的具体信息
							message = trapPoint.getMessage();
							// If the message names a key missing from the map, it becomes an empty
							// string, yet the trap is still sent.
							message = this.replacePlaceholder(message, resultMap);
							message = this.configMessage(trapPoint.getTrapPointID(),message,taskInfo,trapPoint.isNeedBase64Encode());
							this.sendNotification(monitorItem.getTrapOID(), message);
						}
					}else{
						trapPoint.setCurTryAttemps(0);
						continue;
					}
				}
			}
		}
		

		//记录到mib表中
		this.recordExecutionInSnmp(monitorItem.getSetOID(), taskInfo, exeState);
		
	}
	
	/**
	 * 
	* @Title: recordExecutionInSnmp 
	* @Description: 将该方法的调用情况记录到snmp客户端中
	 */
	protected void recordExecutionInSnmp(OID oid,MethodMonitorTaskInfo taskInfo,int exeState){
		// The row is named by getWholeMethodName, so overrides change the recorded name as well.
		MethodMonitoredInfo methodInfo = new MethodMonitoredInfo();
		methodInfo.setMethodName(this.getWholeMethodName(taskInfo));
		methodInfo.setExeState(exeState);
		methodInfo.setConsumingTime(taskInfo.getExeTime());
		methodInfo.setStartDate(taskInfo.getStartDate());
		methodInfo.setExeDetail(taskInfo.getExeDetail());
		methodInfo.setGuid(taskInfo.getGuid());
		
		MethodMonitoredManager methodManager = MethodMonitoredManager.getInstance();
		try {
			// A failure is printed and not rethrown, so the task still completes normally.
			methodManager.addMethodRow(oid, methodInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	* @Title: sendNotification 
	* @Description: 通过BusinessAgent发出trap
	* @param trapOID
	* @param message
	 */
	protected void sendNotification(OID trapOID, String message){
		// Only forwards to the agent singleton; subclasses may override this to send traps another
		// way.
		BusinessAgent agent = BusinessAgent.getInstance();
		agent.sendNotification(trapOID, message);
	}

	/**
	 * 
	* @Title: confirmTrapByThreshold 
	* @Description: 将阀值表达式中的占位符替换后求值，判断是否需要trap
	* @param trapPoint
	* @param inMap
	* @return boolean
	 */
	protected boolean confirmTrapByThreshold(MethodTrapPoint trapPoint,HashMap inMap){
		String threshold = trapPoint.getThreshold();
		// A blank threshold logs a warning and counts as no hit.
		if(StringUtil.isNullString(threshold)){
			log.warn("报警条件设置有误或未设置");
			return false;
		}
		//替换%%，并去除\r\n
		threshold = this.replaceThresholdPlaceholder(threshold,inMap);
		threshold = StringUtil.replaceStr(threshold, "\r", " ");
		threshold = StringUtil.replaceStr(threshold, "\n", " ");
		// replaceThresholdPlaceholder returns an empty string when a referenced key is missing
		// from the map, and that case counts as no hit.
		if(StringUtil.isNullString(threshold)){
			return false;
		}
		JavaSourceEval eval = new JavaSourceEval();
		try {
			Object result = eval.eval(threshold);
			// The expression must yield a Boolean. Only SyntaxException is caught here, and it is
			// treated as false.
			return (Boolean)result;
		} catch (SyntaxException e) {
			e.printStackTrace();
			return false;
		}
	}	
	
	/**
	 * 将阀值表达式中的占位符替换为字面量：引号内替换为转义后的字符串内容，
	 * 引号外的数值或布尔值原样替换，其余内容作为字符串字面量替换
	 */
	private String replaceThresholdPlaceholder(String expression,HashMap inMap){
		if(StringUtil.isNullString(expression)){
			return expression;
		}
		// Every key found in the expression must be present in the map, otherwise the whole
		// expression is replaced by an empty string.
		List<String> keyList = StringParser.splitMessageKey(expression);
		for(int i=0;i<keyList.size();i++){
			if(!inMap.containsKey(keyList.get(i))){
				//如果配置的内容返回值中没有的话暂时全部返回空
				return "";
			}
		}
		StringBuffer sb = new StringBuffer();
		boolean inString = false;
		int pos = 0;
		// One pass over the characters, tracking whether the scan is inside a double-quoted
		// literal so substituted values are escaped to fit where they land.
		while(pos < expression.length()){
			char c = expression.charAt(pos);
			String matchedKey = null;
			if(c == '%'){
				for(int i=0;i<keyList.size();i++){
					String key = keyList.get(i);
					// Keys are tried in list order, and the first key whose %key% text starts at
					// this position wins.
					if(expression.startsWith(new StringBuffer().append("%").append(key).append("%").toString(), pos)){
						matchedKey = key;
						break;
					}
				}
			}
			if(matchedKey != null){
				// Example: with map {[consumingTime]="1500"}, the text %[consumingTime]% > 1000
				// becomes (1500) > 1000.
				sb.append(this.toExpressionLiteral((String)inMap.get(matchedKey), inString));
				// Skips the key and its two percent signs.
				pos += matchedKey.length() + 2;
				continue;
			}
			// Inside a literal, a backslash and the character after it are copied as a pair, so an
			// escaped quote does not end the literal.
			if(c == '\\' && inString && pos + 1 < expression.length()){
				sb.append(c).append(expression.charAt(pos + 1));
				pos += 2;
				continue;
			}
			if(c == '"'){
				inString = !inString;
			}
			sb.append(c);
			pos++;
		}
		return sb.toString();
	}
	
	/**
	 * Example: outside quotes, "-5" becomes (-5), so 10-%k% yields 10-(-5). "true" stays true, and
	 * abc"d becomes "abc\"d" with its quote escaped. Inside quotes, only the escaped text is
	 * returned.
	 */
	private String toExpressionLiteral(String value,boolean inString){
		if(value == null){
			return "null";
		}
		String escaped = StringUtil.replaceStr(value, "\\", "\\\\");
		escaped = StringUtil.replaceStr(escaped, "\"", "\\\"");
		if(inString){
			return escaped;
		}
		String trimmed = value.trim();
		// The numeric and keyword checks use the trimmed value, but a quoted string keeps the
		// original spacing.
		if(trimmed.matches("[-+]?\\d+(\\.\\d+)?([eE][-+]?\\d+)?[lLfFdD]?")){
			return new StringBuffer().append("(").append(trimmed).append(")").toString();
		}
		if("true".equals(trimmed) || "false".equals(trimmed) || "null".equals(trimmed)){
			return trimmed;
		}
		return new StringBuffer().append("\"").append(escaped).append("\"").toString();
	}
	
	/**
	 * Each %key% is replaced by the raw map value with no escaping or quoting. A single missing
	 * key turns the whole result into an empty string.
	 */
	protected String replacePlaceholder(String orgString,HashMap inMap){
		if(StringUtil.isNullString(orgString)){
			return orgString;
		}
		String replace = "";
		List<String> keyList = StringParser.splitMessageKey(orgString);
		String key = null;
		for(int i=0;i<keyList.size();i++){
			key = keyList.get(i);
			if(!inMap.containsKey(key)){
				//如果配置的内容返回值中没有的话暂时全部返回空
				//一个错就全部错
				return "";
			}else{
				replace = (String)inMap.get(key);
			}
			orgString = StringUtil.replaceStr(orgString, new StringBuffer().append("%").append(key).append("%").toString(), replace);
		}
		return orgString;
	}
	
	/**
	 * Builds text such as [snmpPort]161[trapPointID]p1[monitored]a.B.run[alarm]msg, and the trap
	 * point ID is left out when blank.
	 */
	protected String configMessage(String trapPointID,String message,MethodMonitorTaskInfo taskInfo,boolean needBase64Encode){
		StringBuffer sb = new StringBuffer();
		
		String agentAddress = BusinessAgent.getInstance().agentAddress;
		// Takes the text after the first '/'. Example: host/161 gives 161. With no '/' the index
		// is -1, so the whole address is kept. The backslash fallback runs only when the address
		// ends with '/'.
		String snmpPort = agentAddress.substring(agentAddress.indexOf("/") + 1, agentAddress.length());
		if("".equals(snmpPort)){
			snmpPort = agentAddress.substring(agentAddress.indexOf("\\")+1, agentAddress.length());
		}
		sb.append("[snmpPort]").append(snmpPort);
		// The encoding flag is written only when encoding is on.
		if(needBase64Encode){
			sb.append("[needBase64Encode]").append(needBase64Encode);
		}
		if(!StringUtil.isNullString(trapPointID)){
			sb.append("[trapPointID]").append(trapPointID);
		}
		sb.append("[monitored]").append(this.getWholeMethodName(taskInfo));
		sb.append("[alarm]").append(message);
		if(needBase64Encode){
			try {
				// Base64 first, then URL-encoded as GBK. If the charset is unsupported, the plain
				// Base64 text is returned.
				return URLEncoder.encode(Base64.encode(sb.toString()),"GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return Base64.encode(sb.toString());
			}
		}
		return sb.toString();
	}
	
	protected String getWholeMethodName(MethodMonitorTaskInfo taskInfo){
		// Joins the proxied object's runtime class name and the method name, e.g. com.x.Foo.run.
		// Overloads of one method therefore share a trap-point list and a row name.
		return new StringBuffer().append(taskInfo.getProxied().getClass().getName()).append(".").append(taskInfo.getMethod().getName()).toString();
	}
	
	/**
	 * Prints the text after the first '/' of a sample address, followed by "--".
	 */
	public static void main(String[] args){
		String agentAddress = "192.168.70.16/161";
		String snmpPort = agentAddress.substring(agentAddress.indexOf("/") + 1, agentAddress.length());
		System.out.println(new StringBuffer().append(snmpPort).append("--").toString());
	}
	
	
}
