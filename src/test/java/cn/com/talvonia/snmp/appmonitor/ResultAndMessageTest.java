/*
 * Checks how monitoring turns a call's outcome into a map and that map into alarm text. The
 * service converter merges a ResultVo's map, its failure message, the arguments and any exception.
 * The SOA converter lays command output or a result map over the input map. Placeholders fill
 * message templates, and SOA messages come out either plain with a needBase64Encode marker or
 * encoded.
 */
package cn.com.talvonia.snmp.appmonitor;

import static org.junit.Assert.assertEquals;

import cn.com.jdls.foundation.architectures.aop.ResultVo;
import cn.com.jdls.foundation.architectures.command.commands.xml.command.Clientcommand;
import cn.com.talvonia.snmp.AgentTestSupport;
import cn.com.talvonia.snmp.appmonitor.impl.DefaultCommandSoaResultConverter;
import cn.com.talvonia.snmp.appmonitor.impl.DefaultServiceResultConverter;
import cn.com.talvonia.snmp.model.MethodMonitorTaskInfo;

import java.util.HashMap;

import org.junit.Test;

public class ResultAndMessageTest extends AgentTestSupport {

	/**
	 * Takes alternating keys and values, so pairs needs an even length.
	 */
	private static HashMap map(Object... pairs) {
		HashMap map = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void serviceConverterMergesResultFailureExceptionAndArguments() {
		DefaultServiceResultConverter converter = new DefaultServiceResultConverter();
		// A failed ResultVo adds its message as [errorMessage], and each argument goes in as
		// [argN]; a null argument is stored as the text "null".
		assertEquals(map("k", "v", "[errorMessage]", "bad", "[arg0]", "a", "[arg1]", "null"),
				converter.convert(new ResultVo(false, "bad", map("k", "v")), new Object[] { "a", null }, null));
		// With an exception, the entry becomes "exeption:" plus the exception's message in place
		// of the ResultVo message, and a null map and null args add nothing.
		assertEquals(map("[errorMessage]", "exeption:x"),
				converter.convert(new ResultVo(false, "bad", null), null, new Exception("x")));
	}

	@Test
	public void soaConverterLetsResultsOverrideInputs() {
		DefaultCommandSoaResultConverter converter = new DefaultCommandSoaResultConverter();
		Clientcommand command = new Clientcommand();
		command.getOutPutDataMap().put("k", "2");
		Object[] args = { "OrderService", map("k", "1", "in", "1") };
		// args[1] is the input map: the command output k=2 overrides the input k=1, while in=1
		// stays.
		assertEquals(map("k", "2", "in", "1"), converter.convert(command, args, null));
		// A plain map result overrides the same way, and here the exception's message goes in as
		// [errorMessage] with no prefix, unlike the service converter.
		assertEquals(map("k", "3", "in", "1", "[errorMessage]", "x"), converter.convert(map("k", "3"), args, new Exception("x")));
	}

	@Test
	public void placeholdersAreReplacedAndAMissingKeyBlanksTheMessage() {
		MethodMonitorTask task = new MethodMonitorTask();
		assertEquals("took 12 ms", task.replacePlaceholder("took %[t]% ms", map("[t]", "12")));
		// One unmatched placeholder, %[u]%, empties the whole message instead of leaving the
		// placeholder text in it.
		assertEquals("", task.replacePlaceholder("took %[t]% ms %[u]%", map("[t]", "12")));
	}

	@Test
	public void soaMessagesAreEncodedOrMarkedPlain() throws Exception {
		SoaMonitorTask task = new SoaMonitorTask();
		MethodMonitorTaskInfo info = new MethodMonitorTaskInfo("g", "OrderService", null, null, null,
				new Object[] { "OrderService" }, null, 5, "", "");
		// Unencoded, the message holds the agent port, needBase64Encode false, the trap point, the
		// monitored service and the alarm, in that order.
		assertEquals("[snmpPort]" + AGENT_PORT + "[needBase64Encode]false[trapPointID]t[monitored]OrderService[alarm]slow",
				task.configMessage("t", "slow", info, false));
		// Encoded, the needBase64Encode marker is left out, and decoding must give back the other
		// fields unchanged.
		assertEquals("[snmpPort]" + AGENT_PORT + "[trapPointID]t[monitored]OrderService[alarm]slow",
				decode(task.configMessage("t", "slow", info, true)));
	}
}
