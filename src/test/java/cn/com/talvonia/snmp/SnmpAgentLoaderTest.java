/*
 * Tests SnmpAgentLoader against the agent already loaded through the inherited loader and params.
 * A loaded agent must answer its scalar objects and its pool table over SNMP. Each of several
 * broken configurations must make load return false and leave the running BusinessAgent instance
 * in place. Unload must free the UDP port, so that a new loader can bind it again.
 */
package cn.com.talvonia.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.com.jdls.foundation.startup.AppEnv;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.snmp4j.smi.TimeTicks;

public class SnmpAgentLoaderTest extends AgentTestSupport {

	@Test
	public void loadedAgentAnswersItsScalarsAndPoolTable() throws Exception {
		// The first scalar must come back typed as TimeTicks, not as text.
		assertTrue(get("1.3.6.1.4.1.1.1") instanceof TimeTicks);
		// Only the shape of this timestamp is checked, yyyy-MM-dd HH:mm:ss, because its value
		// moves with the clock.
		assertTrue(get("1.3.6.1.4.1.1.2").toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("v1.1.001", get("1.3.6.1.4.1.1.3").toString());
		// Two reads of the same OID must differ by one because the agent raises this counter on
		// each GET; a first read of 7 must be followed by 8.
		int counter = get("1.3.6.1.4.1.1.1.4").toInt();
		assertEquals(counter + 1, get("1.3.6.1.4.1.1.1.4").toInt());
		// The pool names are compared as sets, so the test does not depend on which pool the agent
		// puts in row 1.
		assertEquals(new HashSet(Arrays.asList("orders", "reports")), new HashSet(Arrays.asList(
				get("1.3.6.1.4.1.1.8.1.1.1.1").toString(), get("1.3.6.1.4.1.1.8.1.1.1.2").toString())));
	}

	@Test
	public void badConfigsMakeLoadFailAndStartNothing() throws Exception {
		String agentXml = new String(Files.readAllBytes(new File(configDir, "SnmpAgent.xml").toPath()), StandardCharsets.UTF_8);
		String monitorXml = new String(Files.readAllBytes(new File(configDir, "AppMonitor.xml").toPath()), StandardCharsets.UTF_8);
		// Each row is {SnmpAgent.xml text, AppMonitor.xml text} with one thing broken: no agent
		// address, a MIB class that is not a MIB, a setter class given as get logic, a MIB class
		// that does not exist, monitor entries without set-oid, and no SnmpAgent.xml at all
		// (null).
		String[][] cases = {
				{ agentXml.replaceAll("<agent-address>.*</agent-address>", ""), monitorXml },
				{ agentXml.replace("cn.com.talvonia.snmp.mib.Snmp4jTalvoniaMib", "java.lang.String"), monitorXml },
				{ agentXml.replace("<monitor-get-logic>cn.com.talvonia.snmp.mib.logic.impl.soa.SoaConcurrentGetter",
						"<monitor-get-logic>cn.com.talvonia.snmp.mib.logic.impl.dbconnection.DBConnectionTotalSetter"), monitorXml },
				{ agentXml.replace("cn.com.talvonia.snmp.mib.Snmp4jTalvoniaMib", "cn.com.talvonia.snmp.NoSuchMib"), monitorXml },
				{ agentXml, monitorXml.replaceAll("<set-oid>[^<]*</set-oid>", "") },
				{ null, monitorXml } };
		// The broken files go in a fresh temp folder, so configDir keeps the working files.
		File dir = Files.createTempDirectory("bad-config").toFile();
		// Kept so that each failed load can be checked not to have replaced or cleared the agent
		// already running.
		BusinessAgent running = BusinessAgent.getInstance();
		try {
			// load finds its files through AppEnv's config path, which must end in a separator.
			AppEnv.setConfigFilePath(dir.getPath() + File.separator);
			for (int i = 0; i < cases.length; i++) {
				// Deleted in each round so the null case has no SnmpAgent.xml left over from the
				// case before it.
				new File(dir, "SnmpAgent.xml").delete();
				if (cases[i][0] != null) {
					Files.write(new File(dir, "SnmpAgent.xml").toPath(), cases[i][0].getBytes(StandardCharsets.UTF_8));
				}
				Files.write(new File(dir, "AppMonitor.xml").toPath(), cases[i][1].getBytes(StandardCharsets.UTF_8));
				assertFalse("case " + i, new SnmpAgentLoader().load(params));
				assertSame("case " + i, running, BusinessAgent.getInstance());
			}
		} finally {
			// Restored in finally, or later loads in this run would read from the broken temp
			// folder.
			AppEnv.setConfigFilePath(configDir.getPath() + File.separator);
		}
		// The agent loaded before the bad cases still answers, so the failed loads did not stop
		// it.
		assertEquals("v1.1.001", get("1.3.6.1.4.1.1.3").toString());
	}

	@Test
	public void unloadFreesThePortAndALaterLoadServesAgain() throws Exception {
		loader.unload();
		assertNull(BusinessAgent.getInstance());
		// Binding the agent port here would throw if unload had not released it; while this socket
		// holds the port, a new load must fail.
		DatagramSocket taken = new DatagramSocket(Integer.parseInt(AGENT_PORT), InetAddress.getByName("127.0.0.1"));
		try {
			assertFalse(new SnmpAgentLoader().load(params));
		} finally {
			taken.close();
		}
		// Stored back in the shared loader field so that it refers to the agent now running.
		loader = new SnmpAgentLoader();
		assertTrue(loader.load(params));
		assertEquals("v1.1.001", get("1.3.6.1.4.1.1.3").toString());
	}
}
