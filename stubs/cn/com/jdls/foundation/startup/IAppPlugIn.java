package cn.com.jdls.foundation.startup;

import java.util.HashMap;

/**
 * Stand-in for the host framework's plug-in interface: the host calls load at start.
 */
public interface IAppPlugIn {
	public boolean load(HashMap params);
}
