/*
 * Prints the text of the first agent-address element in SnmpAgent.xml, read from kfptapp\config
 * below the parent directory of the classpath root and parsed with XmlUtil.createDOM.
 */
package cn.com.talvonia.snmp.util;

import cn.com.jdls.foundation.util.XmlUtil;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParse {

	public static void main(String[] args) {
		new XmlParse();
		String web_inf_Path=new File(XmlParse.class.getResource("/").getPath()).getParent();
		String snmpConfigPath=web_inf_Path+"\\kfptapp\\config\\SnmpAgent.xml";	
		Document doc=XmlUtil.createDOM(snmpConfigPath);
		NodeList nodeList = doc.getElementsByTagName("agent-address");
		Node node = nodeList.item(0);
		String agentAddress=node.getFirstChild().getNodeValue(); 
		System.out.print(agentAddress);
	}

}
