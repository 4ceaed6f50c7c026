/*
 * Lazily created singleton that hands out two ISnmpClient objects, looked up from InterfaceFactory
 * under the names remoteSnmpClient and localSnmpClient. Each lookup runs on the first request and
 * is cached in a field. All accessors are synchronized, so concurrent first calls still perform
 * one lookup per name.
 */
package cn.com.talvonia.snmp.client;

import cn.com.jdlssoft.baseserver.service.common.InterfaceFactory;

public class SnmpClientFactory {

	ISnmpClient remoteSnmpClient = null;
	
	ISnmpClient localSnmpClient = null;
	
	private static SnmpClientFactory instance = null;
	
	private SnmpClientFactory(){
		
	}
	
	public static synchronized SnmpClientFactory getInstance(){
		if(instance == null){
			instance = new SnmpClientFactory();
		}
		
		return instance;
	}
		
    public synchronized ISnmpClient getRemoteSnmpClient(){
    	
    	if(this.remoteSnmpClient ==null){
    		// A null lookup result is not cached, so the next call looks it up again; an object
    		// that does not implement ISnmpClient throws ClassCastException here.
    		this.remoteSnmpClient = (ISnmpClient) InterfaceFactory.getInstance().getInterface("remoteSnmpClient");
    	}
    	
		return remoteSnmpClient;
    	
    }
    
    public synchronized ISnmpClient getLocalSnmpClient(){
    	if(localSnmpClient ==null){
    		localSnmpClient = (ISnmpClient) InterfaceFactory.getInstance().getInterface("localSnmpClient");
    	}
    	
		return localSnmpClient;
    	
    }
}
