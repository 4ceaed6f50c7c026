/*
 * Handles an SNMP set on the pool-size column by writing the received value as the maximum in the
 * named pool's parameters.
 */
package cn.com.talvonia.snmp.mib.logic.impl.dbconnection;

import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.connectionpool.ConnectionPool;
import cn.com.talvonia.snmp.mib.logic.IMOColumnSetter;

import org.snmp4j.smi.Variable;

public class DBConnectionTotalSetter implements IMOColumnSetter
{

	public DBConnectionTotalSetter()
	{
	}

	public int setValue(String indexStr, Variable value) {
		PoolManager pm = PoolManager.getPoolManagerInstance();
		//获取连接池
		ConnectionPool conPool = pm.getConnectionPool(indexStr);
		
		// Returns 0 on success and -1 when no pool has that name, leaving every pool unchanged.
		if(conPool != null)
		{
			int max = value.toInt();
			conPool.getPoolPara().setMax(max);
			return 0;
		}
		return -1;
	}

}
