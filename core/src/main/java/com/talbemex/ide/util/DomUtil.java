package com.talbemex.ide.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers for the project's XML files.
 */
public class DomUtil {

	private DomUtil() {
	}

	/**
	 * Default factory settings apart from dropping comments. The builder is not namespace-aware,
	 * so node names keep their prefixes.
	 */
	public static Document stringToDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * The node written as XML text, without the XML declaration.
	 */
	public static String nodeToString(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			// Transformer errors become unchecked so callers need no throws clause.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The value of the node's attribute, or null when the node has no such attribute.
	 */
	public static String getAttributeValue(Node node, String attributeName) {
		// getAttributes is null for anything but elements, such as text nodes, so those give null
		// too.
		if (node == null || node.getAttributes() == null) {
			return null;
		}
		Node attribute = node.getAttributes().getNamedItem(attributeName);
		return attribute == null ? null : attribute.getNodeValue();
	}

	/**
	 * The first direct child of the node with the given name, or null.
	 */
	public static Node getChildNodeByName(Node node, String name) {
		if (node == null) {
			return null;
		}
		NodeList children = node.getChildNodes();
		// Only direct children are checked. getNodeName includes any prefix, so "ns:item" does not
		// match "item".
		for (int i = 0; i < children.getLength(); i++) {
			if (name.equals(children.item(i).getNodeName())) {
				return children.item(i);
			}
		}
		return null;
	}
}
