/*
 * Checks over real SNMP, against the running host, that objects are joined to their GET and SET
 * logic. Pool rows and SOA scalars report the host's current values on each request, a SET on a
 * pool column reaches the pool, and the reload scalar accepts its words.
 */
package cn.com.talvonia.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.jdls.foundation.architectures.soa.manager.SoaServiceManager;
import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.connectionpool.ConnectionPool;
import cn.com.jdls.foundation.pool.connectionpool.MonitorConnectionStatus;
import cn.com.talvonia.snmp.mib.logic.impl.dbconnection.DBConnectionExeDetailGetter;
import cn.com.talvonia.snmp.model.MonitorItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

public class DataAdapterTest extends AgentTestSupport {
	/**
	 * Entry OID of the pool table; callers append "column.row".
	 */
	private static final String POOL_ENTRY = "1.3.6.1.4.1.1.8.1.1.";

	/** The pool table's row of the named pool. */
	private int rowOf(String pool) throws Exception {
		// Row order is not fixed, so the first column of row 1 is compared with the name. Any
		// other name gets row 2, which only works with exactly two pools.
		return pool.equals(get(POOL_ENTRY + "1.1").toString()) ? 1 : 2;
	}

	@Test
	public void poolTableAnswersEachHostPoolAtThatMoment() throws Exception {
		ConnectionPool orders = PoolManager.getPoolManagerInstance().getConnectionPool("orders");
		// Adds a status entry to the orders pool just before the GETs; the concurrent column then
		// reads 2, showing values are taken at request time. The entry is removed in finally.
		orders.getMonitorConnectionStatusTable().put("extra", new MonitorConnectionStatus("extra", "now", "c", true, 5, "t", "d"));
		try {
			for (String name : new String[] { "orders", "reports" }) {
				ConnectionPool pool = PoolManager.getPoolManagerInstance().getConnectionPool(name);
				int row = rowOf(name);
				assertEquals(name, get(POOL_ENTRY + "1." + row).toString());
				assertEquals(pool.getTotal(), get(POOL_ENTRY + "2." + row).toInt());
				assertEquals(pool.getConcurrent(), get(POOL_ENTRY + "3." + row).toInt());
				assertEquals(pool.getIdle(), get(POOL_ENTRY + "4." + row).toInt());
				// Compared with a fresh getter call keyed by the pool name, the same key
				// DataAdapter passes from the first column.
				assertEquals(new DBConnectionExeDetailGetter().getValue(name), get(POOL_ENTRY + "5." + row));
			}
			assertEquals(2, get(POOL_ENTRY + "3." + rowOf("orders")).toInt());
		} finally {
			orders.getMonitorConnectionStatusTable().remove("extra");
		}
	}

	@Test
	public void setOfMaxSizeChangesTheHostPoolAndFailsForAnUnknownPool() throws Exception {
		ConnectionPool orders = PoolManager.getPoolManagerInstance().getConnectionPool("orders");
		int max = orders.getTotal();
		try {
			// Status 0 means the setter returned 0. The pool's max and a following GET of column 2
			// both show 42.
			assertEquals(0, set(POOL_ENTRY + "2." + rowOf("orders"), new Integer32(42)));
			assertEquals(42, orders.getPoolPara().getMax());
			assertEquals(42, get(POOL_ENTRY + "2." + rowOf("orders")).toInt());
			// Row 9 does not exist, so the setter gets a null key and its nonzero result comes
			// back as wrongValue.
			assertEquals(SnmpConstants.SNMP_ERROR_WRONG_VALUE, set(POOL_ENTRY + "2.9", new Integer32(42)));
		} finally {
			orders.getPoolPara().setMax(max);
		}
	}

	@Test
	public void soaScalarsAnswerTheHostSoaManager() throws Exception {
		SoaServiceManager soa = SoaServiceManager.getInstance();
		assertEquals(soa.getAppServiceIdList().size(), get("1.3.6.1.4.1.1.9.1").toInt());
		assertEquals(soa.getAllPublicServiceIdList().size(), get("1.3.6.1.4.1.1.9.2").toInt());
		int running = soa.getRunningServiceInstanceCount();
		// Raising the manager's count by 5 shows up in the next GET, so each lookup calls the
		// getter again.
		soa.setRunningServiceInstanceCount(running + 5);
		try {
			assertEquals(running + 5, get("1.3.6.1.4.1.1.9.3").toInt());
		} finally {
			soa.setRunningServiceInstanceCount(running);
		}
		assertEquals(soa.getAllCachedServiceInstance(null), get("1.3.6.1.4.1.1.9.8").toString());
	}

	@Test
	public void reloadPartRereadsAppMonitorAndAWrongWordFails() throws Exception {
		File file = new File(configDir, "AppMonitor.xml");
		String original = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Inserts one monitor-target for the pattern ".audit*" ahead of the existing ones.
		String added = original.replace("<monitor-targets>", "<monitor-targets><monitor-target>"
				+ "<method-monitored>.audit*</method-monitored><set-oid>1.3.6.1.4.1.1.10.1.1</set-oid>"
				+ "<trap-oid>1.3.6.1.4.1.1.10.3</trap-oid><method-result-converter>"
				+ "cn.com.talvonia.snmp.appmonitor.impl.DefaultServiceResultConverter</method-result-converter></monitor-target>");
		try {
			write("AppMonitor.xml", added);
			// "part" rereads AppMonitor.xml into methodMonitoredMap; "restart" is refused with
			// wrongValue.
			assertEquals(0, set("1.3.6.1.4.1.1.3", new OctetString("part")));
			assertTrue(BusinessAgent.getInstance().methodMonitoredMap.containsKey(".audit*"));
			assertEquals(SnmpConstants.SNMP_ERROR_WRONG_VALUE, set("1.3.6.1.4.1.1.3", new OctetString("restart")));
		} finally {
			// The original file is reloaded so later tests see the original map.
			write("AppMonitor.xml", original);
			set("1.3.6.1.4.1.1.3", new OctetString("part"));
		}
	}

	@Test
	public void reloadWholeRestartsTheAgentOnTheSameAddress() throws Exception {
		BusinessAgent before = BusinessAgent.getInstance();
		set("1.3.6.1.4.1.1.3", new OctetString("whole"));
		// "whole" leaves a different agent in getInstance(), and it still answers GETs on the same
		// port.
		assertNotSame(before, BusinessAgent.getInstance());
		assertEquals("v1.1.001", get("1.3.6.1.4.1.1.3").toString());
		assertEquals("orders", get(POOL_ENTRY + "1." + rowOf("orders")).toString());
	}

	@Test
	public void anItemWithoutGetLogicHasNoGetter() {
		// The reload scalar's item has no GET logic, so joinDataAdapter skipped it.
		MonitorItem reload = (MonitorItem) BusinessAgent.getInstance().dataAdapterMap.get("1.3.6.1.4.1.1.3_GET");
		assertNull(reload.getLogicCls());
	}
}
