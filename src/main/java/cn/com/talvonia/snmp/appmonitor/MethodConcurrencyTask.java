/*
 * Writes a method-table row when a monitored call starts. It finds or assigns the row index for
 * the service ID, then builds four bindings under the configured item's OID: name with guid,
 * concurrency change, execution detail and start time. It hands them to
 * MethodMonitoredManager.setTable with the agent's server. The row-index map is static and shared
 * by every task run, so access to it is synchronized.
 */
package cn.com.talvonia.snmp.appmonitor;

import cn.com.jdls.foundation.pool.threadpool.AbstractTask;
import cn.com.talvonia.snmp.BusinessAgent;
import cn.com.talvonia.snmp.mib.MethodTable;
import cn.com.talvonia.snmp.mib.logic.impl.MethodMonitoredManager;
import cn.com.talvonia.snmp.model.MethodConcurrencyInfo;
import cn.com.talvonia.snmp.model.MethodMonitoredItem;

import java.util.HashMap;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class MethodConcurrencyTask extends AbstractTask {

	private static final long serialVersionUID = 1L;

	public void run(Object methodConcurrencyInfo) {

		// Any other argument type is ignored without error.
		if (methodConcurrencyInfo instanceof MethodConcurrencyInfo) {

			MethodConcurrencyInfo concurrencyInfo = (MethodConcurrencyInfo) methodConcurrencyInfo;
			OID rowOID = null; // 行索引
			BusinessAgent agent = BusinessAgent.getInstance();
			HashMap methodMonitoredMap = agent.methodMonitoredMap;

			if (methodMonitoredMap != null) {

				// Lookup and insert happen under one lock, so parallel tasks for a new service ID
				// end up with the same row.
				synchronized (MethodMonitoredManager.methodRowIndexMap) {

					if (MethodMonitoredManager.methodRowIndexMap
							.containsKey(concurrencyInfo.getMethodName())) {
						rowOID = (OID) MethodMonitoredManager.methodRowIndexMap
								.get(concurrencyInfo.getMethodName());
					} else {
						// New rows are numbered by map size plus one; e.g. with two service IDs
						// mapped, the next one gets row 3.
						rowOID = new OID(new int[] { MethodMonitoredManager.methodRowIndexMap
								.size() + 1 });
						MethodMonitoredManager.methodRowIndexMap.put(
								concurrencyInfo.getMethodName(), rowOID);
					}
				}

				// The item is keyed by the configured name and the row by the service ID, so
				// service IDs sharing a configuration share the item's OID but get separate rows.
				MethodMonitoredItem monitorItem = (MethodMonitoredItem) methodMonitoredMap
						.get(concurrencyInfo.getMethodNameConfig());
				
				//设置值的变量绑定
				VariableBinding[] vbs = new  VariableBinding[4];
                // Each OID is the item's set OID plus a column number; a set OID of 1.2.3 with
                // column 4 yields 1.2.3.4. The name cell holds methodName##guid to identify the
                // call.
                vbs[0]= new VariableBinding(new OID(new StringBuffer()
				                .append(monitorItem.getSetOID().toString())
				                .append(".").append(MethodTable.colMethodName).toString()),
				                new OctetString(new StringBuffer()
                				             .append(concurrencyInfo.getMethodName()).append("##")
                				             .append(concurrencyInfo.getGuid()).toString()));

                
				vbs[1] = new VariableBinding(new OID(new StringBuffer().append(
								monitorItem.getSetOID().toString()).append(".")
								.append(MethodTable.colConcurrent).toString()), new Integer32(
								concurrencyInfo.getConcurrency().getValue()));
				//执行过程
				vbs[2] = new VariableBinding(new OID(new StringBuffer().append(
                                monitorItem.getSetOID().toString()).append(".")
                                .append(MethodTable.colExeDetail).toString()), new OctetString(concurrencyInfo
                                .getExeDetail()));
                //开始时间
                vbs[3] = new VariableBinding(new OID(new StringBuffer().append(
                                monitorItem.getSetOID().toString()).append(".")
                                .append(MethodTable.colFirstStartTime).toString()), new OctetString(concurrencyInfo
                                .getStartDate()));

				MethodMonitoredManager managerMib = MethodMonitoredManager
						.getInstance();
				managerMib.setTable(agent.getServer(), rowOID, vbs);

			}
		}
	}

	public void reset() {

	}

}
