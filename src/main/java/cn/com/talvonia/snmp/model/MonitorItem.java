/*
 * Plain data holder that pairs a logic type and OID with a description and two Class references;
 * it has no behaviour beyond its accessors.
 */
package cn.com.talvonia.snmp.model;

import org.snmp4j.smi.OID;

public class MonitorItem{
	/**
	 * Only setLogicType sets this, and nothing here links its value to whether logicCls is filled.
	 */
	private LogicTypeEnum logicType;
	private Class logicCls; //当逻辑处理为添加时项时
	private OID oid;	//逻辑处理项的OID值
	
	private String description;	//描述
	private Class mibCls; //相关的Value操作类
	public LogicTypeEnum getLogicType() {
		return logicType;
	}
	public void setLogicType(LogicTypeEnum logicType) {
		this.logicType = logicType;
	}

	public OID getOid() {
		return oid;
	}
	public void setOid(OID oid) {
		this.oid = oid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Class getLogicCls() {
		return logicCls;
	}
	public void setLogicCls(Class logicCls) {
		this.logicCls = logicCls;
	}
	public Class getMibCls() {
		return mibCls;
	}
	public void setMibCls(Class mibCls) {
		this.mibCls = mibCls;
	}
	
	
	
}
