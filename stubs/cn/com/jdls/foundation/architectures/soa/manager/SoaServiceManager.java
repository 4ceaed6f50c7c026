package cn.com.jdls.foundation.architectures.soa.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host framework's SOA service manager: the services the host offers, which of
 * them are public, and how many instances run now.
 */
public class SoaServiceManager {
	private static SoaServiceManager instance = new SoaServiceManager();
	private List appServiceIdList = new ArrayList();
	private List publicServiceIdList = new ArrayList();
	private int runningServiceInstanceCount;

	public static SoaServiceManager getInstance() {
		return instance;
	}

	public List getAppServiceIdList() {
		return appServiceIdList;
	}

	public List getAllPublicServiceIdList() {
		return publicServiceIdList;
	}

	public int getRunningServiceInstanceCount() {
		return runningServiceInstanceCount;
	}

	public void setRunningServiceInstanceCount(int count) {
		runningServiceInstanceCount = count;
	}

	/** The cached instances of one service, or of all when serviceId is null, as XML. */
	public String getAllCachedServiceInstance(String serviceId) {
		StringBuffer xml = new StringBuffer("<services>");
		for (int i = 0; i < appServiceIdList.size(); i++) {
			if (serviceId == null || serviceId.equals(appServiceIdList.get(i))) {
				xml.append("<service id=\"").append(appServiceIdList.get(i)).append("\"/>");
			}
		}
		return xml.append("</services>").toString();
	}
}
