/*
 * Keeps pools by name and runs tasks one by one on a daemon thread, printing and swallowing their
 * RuntimeExceptions.
 */
package cn.com.jdls.foundation.pool;

import cn.com.jdls.foundation.pool.connectionpool.ConnectionPool;
import cn.com.jdls.foundation.pool.threadpool.AbstractTask;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the host framework's pool manager: the host's connection pools, and one worker
 * thread that runs the submitted tasks in submission order.
 */
public class PoolManager {
	private static PoolManager instance = new PoolManager();
	private HashMap connectionPoolMap = new HashMap();
	private ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "PoolManager-task");
		thread.setDaemon(true);
		return thread;
	});

	public static PoolManager getPoolManagerInstance() {
		return instance;
	}

	public void executeTask(AbstractTask[] tasks, Object[] params) {
		for (int i = 0; i < tasks.length; i++) {
			AbstractTask task = tasks[i];
			Object param = params[i];
			executor.execute(() -> {
				try {
					task.run(param);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			});
		}
	}

	public HashMap getConnectionPoolMap() {
		return connectionPoolMap;
	}

	public ConnectionPool getConnectionPool(String name) {
		return (ConnectionPool) connectionPoolMap.get(name);
	}

	public void addConnectionPool(ConnectionPool pool) {
		connectionPoolMap.put(pool.getName(), pool);
	}
}
