/*
 * Wraps a DOM element; getValueStr serializes its child elements without a declaration, or returns
 * its trimmed text when there are none.
 */
package cn.com.jdls.foundation.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the host framework's XML element.
 */
public class XmlNode {
	private Element element;

	public XmlNode(Element element) {
		this.element = element;
	}

	/** The element's text, or its child elements as markup when it has any. */
	public String getValueStr() {
		StringWriter out = new StringWriter();
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					transformer.transform(new DOMSource(child), new StreamResult(out));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return out.getBuffer().length() > 0 ? out.toString() : element.getTextContent().trim();
	}

	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
