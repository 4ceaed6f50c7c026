/*
 * Exercises the ISnmpClient implementations against the running test agent. RemoteSnmpClient is
 * only given a target address, while LocalSnmpClient is also handed the inherited session. Each
 * test reads or writes the agent's scalars, its pool table and its method table, sends traps to
 * TRAP_PORT and reads them back with nextTrapMessage, or checks a failure path. Writes change the
 * shared agent state, so the test that sets a pool size puts the old size back.
 */
package cn.com.talvonia.snmp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.connectionpool.ConnectionPool;
import cn.com.talvonia.snmp.AgentTestSupport;
import cn.com.talvonia.snmp.client.impl.LocalSnmpClient;
import cn.com.talvonia.snmp.client.impl.RemoteSnmpClient;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.TableEvent;

public class SnmpClientTest extends AgentTestSupport {
	/**
	 * Entry OID of the pool table; column n of row r is POOL_ENTRY.n.r, so .2.1 is column 2 of row
	 * 1.
	 */
	private static final OID POOL_ENTRY = new OID("1.3.6.1.4.1.1.8.1.1");
	/**
	 * Kept as text so that a column and a row can be appended to it, as in METHOD_ENTRY + ".1.50".
	 */
	private static final String METHOD_ENTRY = "1.3.6.1.4.1.1.10.1.1";

	/**
	 * Each call makes a new client aimed at the agent on localhost.
	 */
	private static RemoteSnmpClient remote() {
		RemoteSnmpClient client = new RemoteSnmpClient();
		client.setTarget("127.0.0.1", AGENT_PORT);
		return client;
	}

	private static List scalars(ISnmpClient client) {
		return client.getScalar(PDU.GET, Arrays.asList(new OID("1.3.6.1.4.1.1.1"), new OID("1.3.6.1.4.1.1.2"), new OID("1.3.6.1.4.1.1.3")));
	}

	/**
	 * The column OIDs carry no row index because setTable appends the index it is given; column 8
	 * comes last so that a test can replace it at array index 4.
	 */
	private static VariableBinding[] methodRow(String name) {
		return new VariableBinding[] { new VariableBinding(new OID(METHOD_ENTRY + ".1"), new OctetString(name)),
				new VariableBinding(new OID(METHOD_ENTRY + ".2"), new OctetString("2010-12-11 12:30:00")),
				new VariableBinding(new OID(METHOD_ENTRY + ".9"), new Integer32(30)),
				new VariableBinding(new OID(METHOD_ENTRY + ".10"), new Integer32(0)),
				new VariableBinding(new OID(METHOD_ENTRY + ".8"), new OctetString("hello")) };
	}

	@Test
	public void getScalarReturnsTheBindings() {
		List vbs = scalars(remote());
		assertEquals(3, vbs.size());
		// The third binding is the version scalar.
		assertEquals("v1.1.001", ((VariableBinding) vbs.get(2)).toValueString());
	}

	@Test
	public void getTableReturnsTheRowsOfAllOrOfTheGivenColumns() {
		// With 5 as the column count, each TableEvent is one row of five bindings, and there is
		// one row per pool.
		List rows = remote().getTable(POOL_ENTRY, 5);
		assertEquals(2, rows.size());
		assertEquals(5, ((TableEvent) rows.get(0)).getColumns().length);
		assertEquals(new HashSet(Arrays.asList("orders", "reports")), new HashSet(Arrays.asList(
				((TableEvent) rows.get(0)).getColumns()[0].toValueString(), ((TableEvent) rows.get(1)).getColumns()[0].toValueString())));
		// Asks only for columns 1 and 2, the pool name and its size, which the next lines check
		// against PoolManager.
		rows = remote().getTableWithSpecifiedColumns(POOL_ENTRY, new int[] { 1, 2 });
		VariableBinding[] columns = ((TableEvent) rows.get(0)).getColumns();
		assertEquals(2, columns.length);
		assertEquals(PoolManager.getPoolManagerInstance().getConnectionPool(columns[0].toValueString()).getTotal(),
				columns[1].getVariable().toInt());
	}

	@Test
	public void setScalarSetsAWritableObject() throws Exception {
		ConnectionPool reports = PoolManager.getPoolManagerInstance().getConnectionPool("reports");
		int max = reports.getTotal();
		// Finds the row index of the reports pool by reading column 1 of row 1, because the row
		// order is not fixed.
		String row = "reports".equals(get(POOL_ENTRY + ".1.1").toString()) ? "1" : "2";
		try {
			// Column 2 is writable: setting it to 33 changes the pool's maximum, which getTotal
			// then reads back.
			assertTrue(remote().setScalar(new VariableBinding[] { new VariableBinding(new OID(POOL_ENTRY + ".2." + row), new Integer32(33)) }));
			assertEquals(33, reports.getTotal());
		} finally {
			// Puts the old maximum back so that other tests see the original pool size.
			reports.getPoolPara().setMax(max);
		}
	}

	@Test
	public void setTableCreatesAMethodTableRow() throws Exception {
		// Row index 50 is given as a one-element OID and appended to each column, giving .1.50 and
		// .9.50.
		assertTrue(remote().setTable(new OID(new int[] { 50 }), methodRow("clientRow")));
		assertEquals("clientRow", get(METHOD_ENTRY + ".1.50").toString());
		assertEquals(30, get(METHOD_ENTRY + ".9.50").toInt());
		VariableBinding[] vbs = methodRow("guidRow");
		// Column 8 given "guid=g1" must be stored as it is and read back unchanged.
		vbs[4] = new VariableBinding(new OID(METHOD_ENTRY + ".8"), new OctetString("guid=g1"));
		assertTrue(remote().setTable(new OID(new int[] { 52 }), vbs));
		assertEquals("guid=g1", get(METHOD_ENTRY + ".8.52").toString());
	}

	@Test
	public void sendTrapSendsAnInformEncodedOrPlain() throws Exception {
		RemoteSnmpClient client = new RemoteSnmpClient();
		client.setAddress("127.0.0.1", TRAP_PORT);
		OID trap = new OID("1.3.6.1.4.1.1.10.4");
		// Clears traps left by earlier tests so that nextTrapMessage sees only the ones sent here.
		traps.clear();
		assertTrue(client.sendTrap(trap, "plain text", false));
		assertEquals("plain text", nextTrapMessage(trap, 3000));
		// With encoding on, the non-ASCII text must survive the round trip through decode.
		assertTrue(client.sendTrap(trap, "编码 text", true));
		assertEquals("编码 text", decode(nextTrapMessage(trap, 3000)));
	}

	@Test
	public void aClosedPortTimesOutAndATrapWithoutAddressIsNotSent() {
		RemoteSnmpClient client = new RemoteSnmpClient();
		// Nothing listens on 16169, so with a 300 ms limit the GET must end with an empty list
		// rather than throw.
		client.setTarget("127.0.0.1", "16169", 300L);
		assertTrue(client.getScalar(PDU.GET, Arrays.asList(new OID("1.3.6.1.4.1.1.3"))).isEmpty());
		// A client never given setAddress has no trap address, so sendTrap returns false.
		assertFalse(new RemoteSnmpClient().sendTrap(new OID("1.3.6.1.4.1.1.10.4"), "lost", false));
	}

	@Test
	public void localClientWorksThroughTheGivenSession() throws Exception {
		LocalSnmpClient client = new LocalSnmpClient();
		client.setSnmp(session);
		// v1: a v2c GETBULK would run past the table into the SOA scalars that hold no value
		client.setTarget("127.0.0.1", AGENT_PORT, "public");
		assertEquals("v1.1.001", ((VariableBinding) scalars(client).get(2)).toValueString());
		// Counts this process's open file descriptors through Linux /proc before the table reads.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 5; i++) {
			assertEquals(2, client.getTable(POOL_ENTRY, 5).size());
		}
		// Five reads must add fewer than five descriptors, so getTable does not keep one open per
		// call.
		assertTrue(new File("/proc/self/fd").list().length < open + 5);
		// Row 51 stays clear of rows 50 and 52, which setTableCreatesAMethodTableRow writes.
		assertTrue(client.setTable(new OID(new int[] { 51 }), methodRow("localRow")));
		assertEquals("localRow", get(METHOD_ENTRY + ".1.51").toString());
	}

	@Test
	public void factoryHandsOutTheRegisteredClients() {
		// The client handed out still needs setTarget before it can reach the agent.
		ISnmpClient client = SnmpClientFactory.getInstance().getRemoteSnmpClient();
		assertTrue(client instanceof RemoteSnmpClient);
		client.setTarget("127.0.0.1", AGENT_PORT);
		assertEquals(3, scalars(client).size());
		assertTrue(SnmpClientFactory.getInstance().getLocalSnmpClient() instanceof LocalSnmpClient);
	}
}
