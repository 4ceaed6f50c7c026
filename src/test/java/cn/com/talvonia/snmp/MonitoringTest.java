/*
 * Checks method monitoring end to end. SnmpInvocationHandler and SnmpSoaInvocationHandler bind
 * fixture objects into JDK or subclass proxies, each call is recorded asynchronously on the host
 * pool, and results are read back through MethodMonitoredManager rows, SNMP GETs and traps on the
 * test receiver. Fixtures return normally, fail after sleeping 20 ms so that a duration can be
 * measured, or throw an Error. Tests call awaitTasks before reading; monitor writes items straight
 * into the current agent's methodMonitoredMap, where they stay for later tests.
 */
package cn.com.talvonia.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.jdls.foundation.architectures.command.commands.xml.command.Clientcommand;
import cn.com.jdls.foundation.startup.AppEnv;
import cn.com.talvonia.snmp.appmonitor.ITrapConfirmation;
import cn.com.talvonia.snmp.appmonitor.impl.DefaultServiceResultConverter;
import cn.com.talvonia.snmp.appmonitor.test.IOrderSaver;
import cn.com.talvonia.snmp.appmonitor.test.OrderSaveException;
import cn.com.talvonia.snmp.mib.logic.impl.MethodMonitoredManager;
import cn.com.talvonia.snmp.model.MethodMonitoredItem;
import cn.com.talvonia.snmp.model.MethodMonitoredSnmpInfo;
import cn.com.talvonia.snmp.model.MethodTrapPoint;
import cn.com.talvonia.snmp.model.TrapConfirmResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.snmp4j.smi.OID;

public class MonitoringTest extends AgentTestSupport {
	/**
	 * Entry OIDs of the method and SOA tables, and the method trap OID, the same OIDs the
	 * monitor-target in DataAdapterTest uses.
	 */
	private static final String METHOD_TABLE = "1.3.6.1.4.1.1.10.1.1";
	private static final String SOA_TABLE = "1.3.6.1.4.1.1.9.11.1";
	private static final OID METHOD_TRAP = new OID("1.3.6.1.4.1.1.10.3");

	public static class OrderSaver implements IOrderSaver {
		/**
		 * failing sleeps 20 ms, then throws OrderSaveException; error, when set, is thrown first
		 * and unchanged.
		 */
		boolean failing;
		Error error;

		public HashMap saveOrder() throws Exception {
			if (error != null) {
				throw error;
			}
			if (failing) {
				Thread.sleep(20);
				throw new OrderSaveException("boom");
			}
			return new HashMap();
		}

		public HashMap saveAnother() {
			return new HashMap();
		}
	}

	public static class PlainSaver {
		String prefix = "";

		/**
		 * "fail" sleeps 20 ms, then throws; any other order returns prefix plus order, which
		 * proves the bound instance ran.
		 */
		public String saveOrder(String order) throws Exception {
			if ("fail".equals(order)) {
				Thread.sleep(20);
				throw new OrderSaveException("no " + order);
			}
			return prefix + order;
		}

		public long saveAmount(long amount) {
			return amount;
		}

		public long saveDiscount(long discount) {
			return discount;
		}
	}

	public interface ISoaService {
		public Object doService(String serviceId, HashMap in, String user, String format, Boolean sync, String extra) throws Exception;
	}

	public static class SoaService implements ISoaService {
		String prefix = "";

		public Object doService(String serviceId, HashMap in, String user, String format, Boolean sync, String extra) throws Exception {
			// A "[fail]" entry holding an Error is rethrown as is; any other "[fail]" value gives
			// IllegalStateException after 20 ms.
			if (in.get("[fail]") instanceof Error) {
				throw (Error) in.get("[fail]");
			} else if (in.containsKey("[fail]")) {
				Thread.sleep(20);
				throw new IllegalStateException("refused");
			}
			Clientcommand command = new Clientcommand();
			// Echoes the order id with the prefix, so a test can tell which instance answered.
			command.getOutPutDataMap().put("[orderId]", prefix + in.get("[orderId]"));
			return command;
		}
	}

	/** Declares no interface of its own, so bind makes a subclass proxy. */
	public static class SubclassedSoaService extends SoaService {
	}

	public static class BigDiscount implements ITrapConfirmation {
		public TrapConfirmResult enableSend(Method method, Object result, Object[] args) {
			TrapConfirmResult confirm = new TrapConfirmResult();
			// Sends only when the first argument exceeds 100, for example 500 but not 5.
			confirm.setEnableSend(((Long) args[0]).longValue() > 100);
			confirm.setMessage("discount " + args[0] + " too big");
			return confirm;
		}
	}

	static MethodMonitoredSnmpInfo row(String tableOID, String name) throws Exception {
		ArrayList rows = MethodMonitoredManager.getInstance().queryMethodMonitoredSnmpInfo(
				BusinessAgent.getInstance().getServer(), new OID(tableOID));
		// Rows are matched on the method name followed by "##"; null when no row matches.
		for (Object row : rows) {
			if (((MethodMonitoredSnmpInfo) row).getMethodName().startsWith(name + "##")) {
				return (MethodMonitoredSnmpInfo) row;
			}
		}
		return null;
	}

	/** Monitors one method by its exact name with the given trap points, as AppMonitor.xml would. */
	static void monitor(String name, MethodTrapPoint... points) {
		MethodMonitoredItem item = new MethodMonitoredItem();
		item.setMethodName(name);
		item.setConverterClass(DefaultServiceResultConverter.class);
		item.setSetOID(new OID(METHOD_TABLE));
		item.setTrapOID(METHOD_TRAP);
		item.setTrapPointList(new ArrayList(Arrays.asList(points)));
		// Overwrites any item already stored under that name.
		BusinessAgent.getInstance().methodMonitoredMap.put(name, item);
	}

	/**
	 * maxTryAttemps is the number of consecutive hits needed before a trap, as the threshold test
	 * shows with 2.
	 */
	static MethodTrapPoint point(String id, String threshold, String message, int maxTryAttemps, boolean encode) {
		MethodTrapPoint point = new MethodTrapPoint();
		point.setTrapPointID(id);
		point.setThreshold(threshold);
		point.setMessage(message);
		point.setMaxTryAttemps(maxTryAttemps);
		point.setNeedBase64Encode(encode);
		return point;
	}

	@Test
	public void jdkProxyCallsAreRecordedAndUnmatchedCallsAreNot() throws Exception {
		// IOrderSaver is an interface, so bind returns a JDK proxy.
		IOrderSaver saver = (IOrderSaver) new SnmpInvocationHandler().bind(new OrderSaver());
		for (int i = 0; i < 3; i++) {
			saver.saveOrder();
		}
		// toString passes through the proxy but gets no row, because it matches no monitored name.
		saver.toString();
		awaitTasks();
		String name = OrderSaver.class.getName() + ".saveOrder";
		MethodMonitoredSnmpInfo info = row(METHOD_TABLE, name);
		assertEquals(3, info.getExeCount());
		assertEquals(0, info.getFailCount());
		assertTrue(info.getMaxConsumingTime() >= info.getAvgConsumingTime());
		assertTrue(info.getFirstStartTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertNull(row(METHOD_TABLE, OrderSaver.class.getName() + ".toString"));
		OID index = (OID) MethodMonitoredManager.methodRowIndexMap.get(name);
		// methodRowIndexMap gives the row index; column 3 reports the same count of 3 over SNMP.
		assertEquals(3, get(METHOD_TABLE + ".3." + index).toInt());
	}

	@Test
	public void failingCallsAreCountedRethrownAndTrappedOnBothProxyKinds() throws Exception {
		traps.clear();
		OrderSaver failing = new OrderSaver();
		failing.failing = true;
		IOrderSaver saver = (IOrderSaver) new SnmpInvocationHandler().bind(failing);
		PlainSaver bound = new PlainSaver();
		bound.prefix = "order ";
		// PlainSaver has no interface, so bind makes a subclass proxy; the prefix shows calls
		// reach the bound instance.
		PlainSaver plain = (PlainSaver) new SnmpInvocationHandler().bind(bound);
		assertEquals("order ok", plain.saveOrder("ok"));
		try {
			saver.saveOrder();
			fail();
		} catch (OrderSaveException e) {
			assertEquals("boom", e.getMessage());
		}
		try {
			plain.saveOrder("fail");
			fail();
		} catch (OrderSaveException e) {
			assertEquals("no fail", e.getMessage());
		}
		awaitTasks();
		MethodMonitoredSnmpInfo info = row(METHOD_TABLE, PlainSaver.class.getName() + ".saveOrder");
		// 2 calls, 1 failed; the failure's 20 ms sleep pushes the max time to at least 20.
		assertEquals(2, info.getExeCount());
		assertEquals(1, info.getFailCount());
		assertTrue(info.getMaxConsumingTime() >= 20);
		assertEquals(1, row(METHOD_TABLE, OrderSaver.class.getName() + ".saveOrder").getFailCount());
		assertTrue(row(METHOD_TABLE, OrderSaver.class.getName() + ".saveOrder").getMaxConsumingTime() >= 20);
		// The OrderSaver failure happened first, so its trap is expected first. The message chains
		// port, trap point "error", method name and the exception message.
		assertEquals("[snmpPort]" + AGENT_PORT + "[trapPointID]error[monitored]" + OrderSaver.class.getName()
				+ ".saveOrder[alarm]failed call: exeption:boom", nextTrapMessage(METHOD_TRAP, 3000));
		assertTrue(nextTrapMessage(METHOD_TRAP, 3000).endsWith("[alarm]failed call: exeption:no fail"));
		failing.error = new LinkageError("broken");
		try {
			// An Error thrown by the target reaches the caller unchanged.
			saver.saveOrder();
			fail();
		} catch (LinkageError e) {
			assertEquals("broken", e.getMessage());
		}
	}

	@Test
	public void soaCallsAreRecordedByServiceID() throws Exception {
		ISoaService service = (ISoaService) new SnmpSoaInvocationHandler().bind(new SoaService());
		HashMap in = new HashMap();
		in.put("[orderId]", "A1");
		assertEquals("A1", ((Clientcommand) service.doService("OrderService", in, "u", "xml", Boolean.TRUE, "")).getOutPutDataMap().get("[orderId]"));
		service.doService("OrderService", in, "u", "xml", Boolean.TRUE, "");
		service.doService("ReportService", in, "u", "xml", Boolean.TRUE, "");
		SoaService target = new SubclassedSoaService();
		target.prefix = "no ";
		// SubclassedSoaService adds no interface of its own, so this is a subclass proxy.
		SoaService subclassed = (SoaService) new SnmpSoaInvocationHandler().bind(target);
		assertEquals("no A1", ((Clientcommand) subclassed.doService("OrderService", in, "u", "xml", Boolean.TRUE, "")).getOutPutDataMap().get("[orderId]"));
		in.put("[fail]", "");
		for (ISoaService each : new ISoaService[] { service, subclassed }) {
			try {
				each.doService("OrderService", in, "u", "xml", Boolean.TRUE, "");
				fail();
			} catch (IllegalStateException e) {
				assertEquals("refused", e.getMessage());
			}
			awaitTasks();
			// After a 20 ms failure, column 9 of the OrderService row is at least 20 for both
			// proxy kinds.
			assertTrue(get(SOA_TABLE + ".9." + MethodMonitoredManager.methodRowIndexMap.get("OrderService")).toInt() >= 20);
		}
		in.put("[fail]", new LinkageError("broken"));
		try {
			service.doService("OrderService", in, "u", "xml", Boolean.TRUE, "");
			fail();
		} catch (LinkageError e) {
			assertEquals("broken", e.getMessage());
		}
		awaitTasks();
		// 6 = 2 direct calls + 1 subclassed call + 2 refused calls + 1 LinkageError call, so calls
		// that throw an Error are counted too; ReportService gets no row.
		assertEquals(6, row(SOA_TABLE, "OrderService").getExeCount());
		assertNull(row(SOA_TABLE, "ReportService"));
	}

	@Test
	public void thresholdTrapNeedsConsecutiveHitsAndAMissingKeyNeverHolds() throws Exception {
		String name = PlainSaver.class.getName() + ".saveAmount";
		// "big" holds when argument 0 exceeds 100 and needs 2 consecutive hits; "none" refers to a
		// missing key, so it never holds.
		monitor(name, point("big", "%[arg0]% > 100", "amount %[arg0]%", 2, true), point("none", "%[nope]% > 1", "x", 1, false));
		traps.clear();
		PlainSaver plain = (PlainSaver) new SnmpInvocationHandler().bind(new PlainSaver());
		plain.saveAmount(500);
		plain.saveAmount(1);
		// Hit, miss, hit: the miss resets the run, so no trap is sent.
		plain.saveAmount(500);
		awaitTasks();
		assertNull(nextTrapMessage(METHOD_TRAP, 300));
		// 700 makes a second consecutive hit, and the Base64-encoded trap carries "amount 700".
		plain.saveAmount(700);
		awaitTasks();
		assertEquals("[snmpPort]" + AGENT_PORT + "[needBase64Encode]true[trapPointID]big[monitored]" + name + "[alarm]amount 700",
				decode(nextTrapMessage(METHOD_TRAP, 3000)));
		assertNull(nextTrapMessage(METHOD_TRAP, 300));
		// 4 executions, counted whether or not a trap was sent.
		assertEquals(4, row(METHOD_TABLE, name).getExeCount());
	}

	@Test
	public void aThresholdClassDecidesThroughItsResult() throws Exception {
		String name = PlainSaver.class.getName() + ".saveDiscount";
		// Threshold and message are null, so only the class's TrapConfirmResult decides.
		MethodTrapPoint point = point("confirm", null, null, 1, false);
		point.setThresholdClass(BigDiscount.class);
		monitor(name, point);
		traps.clear();
		PlainSaver plain = (PlainSaver) new SnmpInvocationHandler().bind(new PlainSaver());
		plain.saveDiscount(5);
		plain.saveDiscount(500);
		awaitTasks();
		assertEquals("[snmpPort]" + AGENT_PORT + "[trapPointID]confirm[monitored]" + name + "[alarm]discount 500 too big",
				nextTrapMessage(METHOD_TRAP, 3000));
		assertNull(nextTrapMessage(METHOD_TRAP, 300));
	}

	@Test
	public void exactNamesWinOverWildcardsThatMatchAnywhere() {
		HashMap map = new HashMap();
		map.put("a.B.saveOrder", "");
		map.put(".save*", "");
		SnmpInvocationHandler handler = new SnmpInvocationHandler();
		// An exact key wins; ".save*" matches "saveAll" on another class, and "load" matches
		// nothing.
		assertEquals("a.B.saveOrder", handler.getMatchedMethod("a.B.saveOrder", map));
		assertEquals(".save*", handler.getMatchedMethod("c.D.saveAll", map));
		assertNull(handler.getMatchedMethod("c.D.load", map));
	}

	@Test
	public void log4jWarningsAndFatalsSendTrapsOnlyWhileEnabled() throws Exception {
		OID log4jTrap = new OID("1.3.6.1.4.1.1.10.4");
		Logger logger = Logger.getLogger(MonitoringTest.class);
		traps.clear();
		// info sends nothing; the warn and fatal traps come in order, with the calling method in
		// front.
		logger.info("all fine");
		logger.warn("disk low");
		logger.fatal("disk gone");
		awaitTasks();
		String warning = decode(nextTrapMessage(log4jTrap, 3000));
		assertTrue(warning, warning.startsWith(MonitoringTest.class.getName() + ".log4jWarningsAndFatalsSendTrapsOnlyWhileEnabled"));
		assertTrue(warning.endsWith("warning exception:disk low"));
		assertTrue(decode(nextTrapMessage(log4jTrap, 3000)).endsWith("fatal exeption:disk gone"));
		assertNull(nextTrapMessage(log4jTrap, 300));
		try {
			Properties settings = hostSettings();
			// With the flag false, and then with it removed from the same Properties, no warning
			// trap arrives.
			settings.setProperty("enable_monitor_architectures", "false");
			AppEnv.setParameters(settings);
			logger.warn("unsent");
			settings.remove("enable_monitor_architectures");
			logger.warn("unsent");
			awaitTasks();
			assertNull(nextTrapMessage(log4jTrap, 300));
		} finally {
			restoreParameters();
		}
	}
}
