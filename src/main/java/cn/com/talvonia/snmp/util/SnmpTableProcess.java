package cn.com.talvonia.snmp.util;

import java.util.List;

import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableModel;
import org.snmp4j.agent.mo.MOTableRow;

/**
 * Subclasses build a row from the current values. addRow then inserts that row into the given
 * table.
 */
public abstract class SnmpTableProcess {
	
	/**
	 * 向快照表中插入数据
	 * @param mOTableModel
	 * @param mOTable
	 * @param currentVariables
	 */
	public void addRow(MOTableModel mOTableModel,MOTable mOTable, List currentVariables) {
		MOTableRow mOTableRow = genRow(mOTableModel, mOTable,currentVariables);
		mOTable.addRow(mOTableRow);

	}

	/**
	 * 实现快照表行的生成
	 * 
	 * @param mOTableModel
	 * @param mOTable
	 * @param currentVariables
	 * @return
	 */
	public abstract MOTableRow genRow(MOTableModel mOTableModel,MOTable mOTable, List currentVariables);
	
}
