/*
 * Maps a call's target, arguments and exception to method-table values.
 */
package cn.com.talvonia.snmp.appmonitor;

import java.util.HashMap;

/**
 * 将方法调用后的入参,返回值,异常等转换成MIB中新增方法调用信息表的值
 */
public interface IInvokingResultConverter {
     public HashMap convert(Object instance,Object[] args,Exception exception);
     
}
