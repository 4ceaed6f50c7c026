package cn.com.jdls.foundation.util;

import cn.com.jdls.foundation.xml.XmlNode;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the host framework's XML helper. The text searched may be a whole document or the
 * inner content of an element, so it is parsed inside a root element of its own.
 */
public class XmlUtil {
	public static XmlNode getFirstElementNode(String xml, String tag) {
		XmlNode[] nodes = getElementNodeList(xml, tag);
		return nodes.length == 0 ? null : nodes[0];
	}

	public static XmlNode[] getElementNodeList(String xml, String tag) {
		if (StringUtil.isNullString(xml)) {
			return new XmlNode[0];
		}
		String content = xml.trim().replaceFirst("^<\\?xml[^>]*\\?>", "");
		try {
			Document doc = builder().parse(new InputSource(new StringReader("<root>" + content + "</root>")));
			NodeList list = doc.getElementsByTagName(tag);
			XmlNode[] nodes = new XmlNode[list.getLength()];
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = new XmlNode((Element) list.item(i));
			}
			return nodes;
		} catch (Exception e) {
			throw new IllegalArgumentException("XML can't be parsed: " + e.getMessage(), e);
		}
	}

	public static Document createDOM(String path) {
		try {
			return builder().parse(new File(path));
		} catch (Exception e) {
			throw new IllegalArgumentException(path + " can't be parsed: " + e.getMessage(), e);
		}
	}

	private static DocumentBuilder builder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}
}
