package cn.com.jdls.foundation.pool.threadpool;

import java.io.Serializable;

/**
 * Stand-in for the host framework's pooled task.
 */
public abstract class AbstractTask implements Serializable {
	public abstract void run(Object param);

	public abstract void reset();
}
