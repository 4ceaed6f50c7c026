/*
 * Flattens a service call into one map. It takes the map held in a ResultVo, its message under
 * [errorMessage] when it reports failure, and an exception message prefixed with "exeption:",
 * which overrides that failure message. It also stores each argument under [argN] as text. A new
 * map is always returned.
 */
package cn.com.talvonia.snmp.appmonitor.impl;

import cn.com.jdls.foundation.architectures.aop.ResultVo;
import cn.com.talvonia.snmp.appmonitor.IInvokingResultConverter;

import java.util.HashMap;

/**
 * 
* @ClassName: DefaultServiceResultConverter 
* @Description: 默认的service接口返回值转换器
* 解析ResultVo中的map
*
 */
public class DefaultServiceResultConverter implements IInvokingResultConverter{

	/* (non-Javadoc)
	 * @see cn.com.talvonia.snmp.appmonitor.IInvokingResultConverter#convert(java.lang.Object, java.lang.Object[], java.lang.Exception)
	 */
	@Override
	public HashMap convert(Object result, Object[] args,Exception exception) {
		HashMap finalMap = new HashMap();

		//返回值
		if(result != null && result instanceof ResultVo){
			ResultVo resultVo = (ResultVo)result;
			HashMap resultMap = resultVo.getResultMap();
			if(resultMap != null){
				finalMap.putAll(resultMap);
			}
			if(!resultVo.isSuccess()){
				finalMap.put("[errorMessage]", resultVo.getMessage());
			}
		}
		//异常
		if(exception != null){
			// Written after the ResultVo step, so an exception's text replaces any failure message
			// stored there.
			finalMap.put("[errorMessage]", new StringBuffer().append("exeption:").append(exception.getMessage()).toString());
		}
		//参数
		if(args != null && args.length > 0){
			for(int i=0;i<args.length;i++){
				// Example: arguments ("a", 5, null) give [arg0]="a", [arg1]="5" and [arg2]="null".
				// An argument key that also appears in the result map is overwritten.
				finalMap.put(new StringBuffer().append("[arg").append(i).append("]").toString(), String.valueOf(args[i]));
			}
		}
		return finalMap;
	}
	
	
}
