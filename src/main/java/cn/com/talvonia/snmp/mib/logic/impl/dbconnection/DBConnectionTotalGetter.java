/*
 * Reports the getTotal value of the pool named by the request ID as an SNMP Integer32, resolved
 * through the PoolManager singleton each time the column is read.
 */
package cn.com.talvonia.snmp.mib.logic.impl.dbconnection;

import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.connectionpool.ConnectionPool;
import cn.com.talvonia.snmp.mib.logic.IMOColumnGetter;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

public class DBConnectionTotalGetter implements IMOColumnGetter
{

	public DBConnectionTotalGetter()
	{
	}

	public Variable getValue(String requestID) {
		PoolManager pm = PoolManager.getPoolManagerInstance();
		//获取连接池
		ConnectionPool conPool = pm.getConnectionPool(requestID);
		
		return new Integer32(conPool.getTotal());
	}

}
