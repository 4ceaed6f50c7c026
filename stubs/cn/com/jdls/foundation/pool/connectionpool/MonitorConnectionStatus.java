/*
 * One connection's status, with every field set only by the constructor and read through getters.
 */
package cn.com.jdls.foundation.pool.connectionpool;

/**
 * Stand-in for the host framework's record of one pooled connection.
 */
public class MonitorConnectionStatus {
	private String id;
	private String createDate;
	private Object connection;
	private boolean running;
	private long runningTime;
	private String userThread;
	private String userDetail;

	public MonitorConnectionStatus(String id, String createDate, Object connection, boolean running,
			long runningTime, String userThread, String userDetail) {
		this.id = id;
		this.createDate = createDate;
		this.connection = connection;
		this.running = running;
		this.runningTime = runningTime;
		this.userThread = userThread;
		this.userDetail = userDetail;
	}

	public String getId() {
		return id;
	}

	public String getCreateDate() {
		return createDate;
	}

	public Object getConnection() {
		return connection;
	}

	public boolean isRunning() {
		return running;
	}

	public long getRunningTime() {
		return runningTime;
	}

	public String getUserThread() {
		return userThread;
	}

	public String getUserDetail() {
		return userDetail;
	}
}
