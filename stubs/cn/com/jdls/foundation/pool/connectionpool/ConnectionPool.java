/*
 * Total is the set maximum; concurrent and idle count status records whose running flag is true or
 * false.
 */
package cn.com.jdls.foundation.pool.connectionpool;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Stand-in for the host framework's connection pool: its maximum size and the status of each
 * connection it holds.
 */
public class ConnectionPool {
	private String name;
	private PoolPara poolPara = new PoolPara();
	private Hashtable monitorConnectionStatusTable = new Hashtable();

	public ConnectionPool(String name, int max) {
		this.name = name;
		poolPara.setMax(max);
	}

	public String getName() {
		return name;
	}

	public int getTotal() {
		return poolPara.getMax();
	}

	public int getConcurrent() {
		return count(true);
	}

	public int getIdle() {
		return count(false);
	}

	private int count(boolean running) {
		int n = 0;
		for (Iterator it = monitorConnectionStatusTable.values().iterator(); it.hasNext();) {
			if (((MonitorConnectionStatus) it.next()).isRunning() == running) n++;
		}
		return n;
	}

	public Hashtable getMonitorConnectionStatusTable() {
		return monitorConnectionStatusTable;
	}

	public PoolPara getPoolPara() {
		return poolPara;
	}

	public static class PoolPara {
		private int max;

		public int getMax() {
			return max;
		}

		public void setMax(int max) {
			this.max = max;
		}
	}
}
