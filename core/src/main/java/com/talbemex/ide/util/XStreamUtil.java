/*
 * Every public method builds a fresh XStream through newXStream, choosing an MXParser driver for
 * XML or a Jettison driver for JSON, so no instance or setting is shared between calls. The JSON
 * methods use the same fromXML and toXML calls as the XML ones; only the driver changes the
 * format. Overloads without the flag read strictly, and every writer passes false.
 */
package com.talbemex.ide.util;

import java.io.InputStream;
import java.io.OutputStream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
import com.thoughtworks.xstream.io.xml.MXParserDriver;

/**
 * Convenience methods to read and write objects as XML or JSON with XStream. The given classes
 * have their annotations processed and are the only types allowed when reading.
 */
public class XStreamUtil {

	private XStreamUtil() {
	}

	public static XStream newXStream(HierarchicalStreamDriver driver, boolean ignoreUnknownElements, Class<?>... classes) {
		XStream xstream = new XStreamWithSelectedConverters(driver);
		// Security is set up before the classes are allowed below, so they are added to the
		// default permissions.
		XStream.setupDefaultSecurity(xstream);
		if (ignoreUnknownElements) {
			xstream.ignoreUnknownElements();
		}
		// Processed for reading and writing alike, so aliases and field annotations apply in both
		// directions.
		for (Class<?> cls : classes) {
			xstream.processAnnotations(cls);
		}
		// With no classes given, only the default permissions remain.
		xstream.allowTypes(classes);
		return xstream;
	}

	private static XStream xml(boolean ignoreUnknownElements, Class<?>... classes) {
		return newXStream(new MXParserDriver(), ignoreUnknownElements, classes);
	}

	private static XStream json(boolean ignoreUnknownElements, Class<?>... classes) {
		return newXStream(new JettisonMappedXmlDriver(), ignoreUnknownElements, classes);
	}

	public static Object load(InputStream in, Class<?>... classes) {
		return load(false, in, classes);
	}

	/**
	 * @param ignoreUnknownElements true to skip elements that no field of the classes maps
	 */
	public static Object load(boolean ignoreUnknownElements, InputStream in, Class<?>... classes) {
		return xml(ignoreUnknownElements, classes).fromXML(in);
	}

	public static void save(Object object, OutputStream out, Class<?>... classes) {
		xml(false, classes).toXML(object, out);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromXML(String xml, Class<?>... classes) {
		// The cast is unchecked; a document holding another type fails only where the caller uses
		// the result as T.
		return (T) fromXML(false, xml, classes);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromXML(boolean ignoreUnknownElements, String xml, Class<?>... classes) {
		return (T) xml(ignoreUnknownElements, classes).fromXML(xml);
	}

	public static String toXML(Object object, Class<?>... classes) {
		return xml(false, classes).toXML(object);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromJSON(String json, Class<?>... classes) {
		return (T) fromJSON(false, json, classes);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromJSON(boolean ignoreUnknownElements, String json, Class<?>... classes) {
		return (T) json(ignoreUnknownElements, classes).fromXML(json);
	}

	public static String toJSON(Object object, Class<?>... classes) {
		return json(false, classes).toXML(object);
	}
}
