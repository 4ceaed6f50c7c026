package cn.com.jdls.foundation.architectures.command.commands.xml.command;

import java.util.HashMap;

/**
 * Stand-in for the host framework's command result: the data a command puts out.
 */
public class Clientcommand {
	private HashMap outPutDataMap = new HashMap();

	public HashMap getOutPutDataMap() {
		return outPutDataMap;
	}
}
