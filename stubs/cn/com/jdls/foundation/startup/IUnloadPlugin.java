package cn.com.jdls.foundation.startup;

/**
 * Stand-in for the host framework's unload interface: the host calls unload at stop.
 */
public interface IUnloadPlugin {
	public void unload();
}
