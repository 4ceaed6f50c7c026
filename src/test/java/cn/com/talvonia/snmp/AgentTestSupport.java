/*
 * Base for the JUnit tests: copies the shipped config files into a temporary directory, with ports
 * 16100 and 16200 replaced by the test ports, and starts the example host there once per JVM. All
 * state is static and shared by every subclass: a client session for GET and SET, a receiver that
 * queues each incoming PDU, and the loader. Helpers wait for the host's task pool and pick traps
 * by OID, since monitoring and traps run asynchronously.
 */
package cn.com.talvonia.snmp;

import static org.junit.Assert.assertNotNull;

import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.threadpool.AbstractTask;
import cn.com.jdls.foundation.startup.AppEnv;
import cn.com.jdls.foundation.startup.ExampleHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Starts the example host once for all tests, with the shipped config on test ports, and a trap
 * receiver on the trap target.
 */
public abstract class AgentTestSupport {
	/**
	 * Swapped for 16100 in every copied file, so the agent listens here; TRAP_PORT replaces 16200
	 * the same way, so traps reach the receiver.
	 */
	protected static final String AGENT_PORT = "16161";
	protected static final String TRAP_PORT = "16162";
	protected static File configDir;
	protected static SnmpAgentLoader loader;
	protected static HashMap params = new HashMap();
	protected static Snmp session;
	protected static final BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();

	@BeforeClass
	public static synchronized void startHost() throws Exception {
		// A set configDir means an earlier subclass already started the host; synchronized keeps
		// this to one start.
		if (configDir != null) {
			return;
		}
		configDir = Files.createTempDirectory("snmp-config").toFile();
		for (String name : new String[] { "SnmpAgent.xml", "AppMonitor.xml", "host.properties", "log4j.properties" }) {
			// Read from the "config" directory relative to the working directory; the text replace
			// hits every occurrence in each file.
			String text = new String(Files.readAllBytes(new File("config", name).toPath()), StandardCharsets.UTF_8);
			write(name, text.replace("16100", AGENT_PORT).replace("16200", TRAP_PORT));
		}
		params.put("SnmpAppConfigPath", "SnmpAgent.xml");
		params.put("AppMonitorConfigPath", "AppMonitor.xml");
		session = new Snmp(new DefaultUdpTransportMapping());
		Snmp receiver = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + TRAP_PORT)));
		// Every PDU is queued. An INFORM is also answered with a RESPONSE copy so its sender gets
		// the reply it waits for.
		receiver.addCommandResponder(event -> {
			PDU pdu = event.getPDU();
			traps.add(pdu);
			if (pdu.getType() == PDU.INFORM) {
				PDU response = new PDU(pdu);
				response.setType(PDU.RESPONSE);
				try {
					event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
							event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
							event.getStateReference(), new StatusInformation());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Both sessions listen before the host starts, so no early trap or response is missed.
		receiver.listen();
		session.listen();
		loader = ExampleHost.start(configDir.getPath());
		assertNotNull(loader);
	}

	protected static void write(String name, String text) throws IOException {
		Files.write(new File(configDir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected static Properties hostSettings() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(new File(configDir, "host.properties"))) {
			settings.load(in);
		}
		return settings;
	}

	protected static CommunityTarget target() {
		// Uses community "public" over v2c with a 1.5 s timeout and 1 retry, so a silent agent
		// gives up after about 3 s.
		CommunityTarget target = new CommunityTarget(GenericAddress.parse("udp:127.0.0.1/" + AGENT_PORT), new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		target.setTimeout(1500);
		target.setRetries(1);
		return target;
	}

	protected static PDU request(int type, VariableBinding vb) throws IOException {
		PDU pdu = new PDU();
		pdu.add(vb);
		pdu.setType(type);
		// The send is synchronous; the response is null on timeout.
		return session.send(pdu, target()).getResponse();
	}

	protected static Variable get(String oid) throws IOException {
		PDU response = request(PDU.GET, new VariableBinding(new OID(oid)));
		return response == null ? null : response.get(0).getVariable();
	}

	/** The error status of a SET, or -1 when no answer came. */
	protected static int set(String oid, Variable value) throws IOException {
		PDU response = request(PDU.SET, new VariableBinding(new OID(oid), value));
		// -1 keeps "no answer" apart from a success status of 0.
		return response == null ? -1 : response.getErrorStatus();
	}

	/** Waits until the tasks handed to the host's pool so far have run. */
	protected static void awaitTasks() throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		// Submits one marker task to the host pool; when it runs, the latch opens.
		PoolManager.getPoolManagerInstance().executeTask(new AbstractTask[] { new AbstractTask() {
			public void run(Object param) {
				latch.countDown();
			}

			public void reset() {
			}
		} }, new Object[] { null });
		// The wait ends after 10 s even if the marker never ran, and the test does not fail at
		// this point.
		latch.await(10, TimeUnit.SECONDS);
	}

	/** The message of the next trap with that OID, or null when none comes within the wait. */
	protected static String nextTrapMessage(OID trapOID, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// One deadline covers every poll, and a negative remainder becomes a non-blocking poll.
		// Traps with other OIDs are taken from the queue and dropped.
		for (PDU pdu; (pdu = traps.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null;) {
			if (trapOID.equals(valueOf(pdu, SnmpConstants.snmpTrapOID))) {
				// Reads the binding at 1.3.6.1.4.1.1.4; a matching trap without it throws
				// NullPointerException.
				return valueOf(pdu, new OID("1.3.6.1.4.1.1.4")).toString();
			}
		}
		return null;
	}

	protected static Variable valueOf(PDU pdu, OID oid) {
		for (Object vb : pdu.getVariableBindings()) {
			if (((VariableBinding) vb).getOid().equals(oid)) {
				return ((VariableBinding) vb).getVariable();
			}
		}
		return null;
	}

	protected static String decode(String message) throws Exception {
		// URL-decodes with GBK, Base64-decodes the result and reads those bytes as UTF-8.
		return new String(Base64.getDecoder().decode(URLDecoder.decode(message, "GBK")), StandardCharsets.UTF_8);
	}

	protected static void restoreParameters() throws IOException {
		// Reloads the copied host.properties into AppEnv, undoing parameter changes a test made.
		AppEnv.setParameters(hostSettings());
	}
}
