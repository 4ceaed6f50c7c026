package cn.com.jdls.foundation.startup;

import cn.com.jdls.foundation.architectures.soa.manager.SoaServiceManager;
import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.connectionpool.ConnectionPool;
import cn.com.jdls.foundation.pool.connectionpool.MonitorConnectionStatus;
import cn.com.jdls.foundation.util.SysUtil;
import cn.com.talvonia.snmp.SnmpAgentLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * Example host, standing in for the host framework's start: from a config folder it sets the
 * host's environment, connection pools and SOA services from host.properties, configures log4j
 * from log4j.properties, loads SnmpAgentLoader and unloads it when the JVM stops.
 * Usage: ExampleHost [configFolder]
 */
public class ExampleHost {
	public static void main(String[] args) throws IOException {
		SnmpAgentLoader loader = start(args.length > 0 ? args[0] : "config");
		if (loader == null) {
			System.err.println("SnmpAgentLoader did not load");
			System.exit(1);
		}
		Runtime.getRuntime().addShutdownHook(new Thread(loader::unload));
	}

	/** Does the host's part and loads the plug-in; null when it doesn't load. */
	public static SnmpAgentLoader start(String configFolder) throws IOException {
		String folder = new File(configFolder).getAbsolutePath() + File.separator;
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(folder + "host.properties")) {
			settings.load(in);
		}
		AppEnv.setConfigFilePath(folder);
		AppEnv.setParameters(settings);
		PropertyConfigurator.configure(folder + "log4j.properties");
		for (String name : settings.stringPropertyNames()) {
			if (name.startsWith("pool.")) {
				// pool.NAME=max,idle connections,running connections
				int[] sizes = Arrays.stream(settings.getProperty(name).split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
				ConnectionPool pool = new ConnectionPool(name.substring(5), sizes[0]);
				for (int i = 0; i < sizes[1] + sizes[2]; i++) {
					String id = pool.getName() + "-" + i;
					pool.getMonitorConnectionStatusTable().put(id, new MonitorConnectionStatus(id, SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss"),
							"connection-" + id, i >= sizes[1], 0, i >= sizes[1] ? "main" : "", ""));
				}
				PoolManager.getPoolManagerInstance().addConnectionPool(pool);
			}
		}
		SoaServiceManager soa = SoaServiceManager.getInstance();
		soa.getAppServiceIdList().addAll(Arrays.asList(settings.getProperty("soa.services", "").split(",")));
		soa.getAllPublicServiceIdList().addAll(Arrays.asList(settings.getProperty("soa.public", "").split(",")));
		soa.setRunningServiceInstanceCount(Integer.parseInt(settings.getProperty("soa.running", "0")));

		HashMap params = new HashMap();
		params.put("SnmpAppConfigPath", "SnmpAgent.xml");
		params.put("AppMonitorConfigPath", "AppMonitor.xml");
		SnmpAgentLoader loader = new SnmpAgentLoader();
		return loader.load(params) ? loader : null;
	}
}
