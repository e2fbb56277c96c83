/*
 * Stand-in for the SMS gateway plugin SDK's XML helper (com.telrenex.sap.ws.util.XMLHandle, not
 * served by any registry): parses a string into a DOM document and reads the first element of a
 * name, with the JDK's DOM parser.
 */
package com.telrenex.sap.ws.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLHandle {
	public Document createXMLFromString(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** The first element of that name in document order, or null. */
	public Node getFirstNodeByName(Document doc, String name) {
		NodeList nodes = doc.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0);
	}

	/** The element's text, or null for no element. */
	public String getValueOfNode(Node node) {
		return node == null ? null : node.getTextContent();
	}
}
