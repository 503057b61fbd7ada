package com.talbemex.ide.core.sdf.services;

import com.talbemex.ide.util.XStreamWithSelectedConverters;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.MXParserDriver;

/**
 * This class provides convenience methods to convert xml to objects using XStream.
 */
public class XStreamService {

	public Object fromXML(boolean ignoreUnknownElements, String xml, Class... classes) {
		XStream xstream = newXStream(ignoreUnknownElements, classes);
		return xstream.fromXML(xml);
	}

	/**
	 * Unknown elements make parsing fail with this overload.
	 */
	public Object fromXML(String xml, Class... classes) {
		return fromXML(false, xml, classes);
	}

	/**
	 * @param ignoreUnknownElements - true if you want the XML deserialization operation to ignore unknown elements
	 */
	public XStream newXStream(boolean ignoreUnknownElements, Class... classes) {
		XStream xstream = new XStreamWithSelectedConverters(new MXParserDriver());
		return getConfiguredXStream(ignoreUnknownElements, xstream, classes);
	}

	/**
	 * Default security is set up before allowTypes, so only the given classes are added to the
	 * permitted types for deserialization.
	 */
	private XStream getConfiguredXStream(boolean ignoreUnknownElements, XStream xstream, Class[] classes) {
		XStream.setupDefaultSecurity(xstream);

		if (ignoreUnknownElements) {
			xstream.ignoreUnknownElements();
		}

		// Annotations must be processed per class so aliases and field mappings apply before
		// parsing.
		for (Class cls : classes) {
			xstream.processAnnotations(cls);
		}
		xstream.allowTypes(classes);
		return xstream;
	}
}
