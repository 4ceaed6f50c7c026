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
		StringBuffer main = new StringBuffer();
		Iterator i = table.keySet().iterator();
		int j = 0;
		int idle = 0;
		while(i.hasNext()) 
		{
			MonitorConnectionStatus tmp = (MonitorConnectionStatus)table.get(i.next());
			j++;
			if(!tmp.isRunning())
				idle++;
			main.append("ID=" + tmp.getId() + ",");
			main.append("createDate=" + tmp.getCreateDate() + ",");
			main.append("connectionObject=" + tmp.getConnection() + ",");
			main.append("isRunning=" + tmp.isRunning() + ",");
			main.append("runningTime()=" + tmp.getRunningTime() + ",");
			main.append("userThreadID=" + tmp.getUserThread() + ",");
			main.append("userDetail=" + tmp.getUserDetail() + ";");
		} 

		OctetString v = new OctetString(main.toString());
		
		return v;
	}

}
