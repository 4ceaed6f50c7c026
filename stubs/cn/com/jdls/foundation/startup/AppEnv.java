package cn.com.jdls.foundation.startup;

import java.util.Properties;

/**
 * Stand-in for the host framework's environment: the config folder and the host parameters.
 */
public class AppEnv {
	private static String configFilePath;
	private static Properties parameters = new Properties();

	/** The config folder, ending in a separator. */
	public static String getConfigFilePath() {
		return configFilePath;
	}

	public static void setConfigFilePath(String path) {
		configFilePath = path;
	}

	public static String getParameter(String name) {
		return parameters.getProperty(name);
	}

	public static void setParameters(Properties params) {
		parameters = params;
	}
}
