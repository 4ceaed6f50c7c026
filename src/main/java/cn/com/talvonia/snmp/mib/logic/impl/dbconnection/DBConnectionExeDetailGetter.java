/*
 * Builds a text SNMP value that lists each monitored connection of the pool whose name is the
 * request ID. The pool comes from the shared PoolManager singleton, and its status table supplies
 * the records.
 */
package cn.com.talvonia.snmp.mib.logic.impl.dbconnection;

import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.connectionpool.ConnectionPool;
import cn.com.jdls.foundation.pool.connectionpool.MonitorConnectionStatus;
import cn.com.talvonia.snmp.mib.logic.IMOColumnGetter;

import java.util.Hashtable;
import java.util.Iterator;

import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class DBConnectionExeDetailGetter implements IMOColumnGetter
{

	public DBConnectionExeDetailGetter()
	{
	}

	public Variable getValue(String requestID) {
		PoolManager pm = PoolManager.getPoolManagerInstance();
		//获取连接池
		ConnectionPool conPool = pm.getConnectionPool(requestID);
		
		Hashtable table = conPool.getMonitorConnectionStatusTable();
		StringBuffer detail = new StringBuffer();
		Iterator it = table.keySet().iterator();
		// Each table entry gives one record of seven comma-separated key=value pairs closed by a
		// semicolon, e.g. ID=3,...,userDetail=x; Hashtable key order is unspecified, and an empty
		// table yields an empty string.
		while(it.hasNext()) 
		{
			MonitorConnectionStatus status = (MonitorConnectionStatus)table.get(it.next());
			detail.append("ID=" + status.getId() + ",");
			detail.append("createDate=" + status.getCreateDate() + ",");
			detail.append("connectionObject=" + status.getConnection() + ",");
			detail.append("isRunning=" + status.isRunning() + ",");
			detail.append("runningTime()=" + status.getRunningTime() + ",");
			detail.append("userThreadID=" + status.getUserThread() + ",");
			detail.append("userDetail=" + status.getUserDetail() + ";");
		} 

		return new OctetString(detail.toString());
	}

}
