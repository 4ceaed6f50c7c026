/*
 * Flattens an SOA call into one map. A HashMap second argument goes in first. Entries from a
 * HashMap result, or from a Clientcommand's output map, then overwrite any equal keys. An
 * exception's message is stored under [errorMessage]. A new map is always returned, so monitor
 * never stops early because of this converter.
 */
package cn.com.talvonia.snmp.appmonitor.impl;

import cn.com.jdls.foundation.architectures.command.commands.xml.command.Clientcommand;
import cn.com.talvonia.snmp.appmonitor.IInvokingResultConverter;

import java.util.HashMap;

/**
 * 
* @ClassName: DefaultCommandSoaResultConverter 
* @Description: 默认的SOA接口返回值转换器
* 解析Clientcommand类或HashMap
* args[1]为HashMap时作为入参一并放入
*
 */
public class DefaultCommandSoaResultConverter implements IInvokingResultConverter{

	/* (non-Javadoc)
	 * @see cn.com.talvonia.snmp.appmonitor.IInvokingResultConverter#convert(java.lang.Object, java.lang.Object[], java.lang.Exception)
	 */
	@Override
	public HashMap convert(Object result, Object[] args, Exception exception) {
		HashMap finalMap = new HashMap();
		// Only the second argument is merged, and the first argument is not copied.
		if(args != null && args.length >= 2 
				&& args[1]instanceof HashMap){
			finalMap.putAll((HashMap)args[1]);
		}

		//结果
		if(result != null && result instanceof HashMap){
			HashMap resultMap = (HashMap)result;
			if(resultMap != null && resultMap.size() > 0){
				finalMap.putAll(resultMap);
			}
		}
		//Clientcommand
		if(result != null && result instanceof Clientcommand){
			Clientcommand command = (Clientcommand)result;
			if(command.getOutPutDataMap() != null && command.getOutPutDataMap().size() > 0){
				finalMap.putAll(command.getOutPutDataMap());
			}
		}
		
		//异常
		if(exception != null){
			// The message may be null; the threshold substitution then renders it as the null
			// literal outside quotes.
			finalMap.put("[errorMessage]", exception.getMessage());
		}
		return finalMap;
	}

}
