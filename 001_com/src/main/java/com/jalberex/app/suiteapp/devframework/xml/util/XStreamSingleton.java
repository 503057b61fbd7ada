/*
 * Builds one shared XStream set up to read and write this framework's XML classes; the first
 * getInstance call creates it and later calls return that same object.
 */
package com.jalberex.app.suiteapp.devframework.xml.util;

import com.jalberex.app.suiteapp.devframework.xml.container.XmlRecord;
import com.jalberex.app.suiteapp.devframework.xml.converter.XmlRecordConverter;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlRecordMapping;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlRecordMappingList;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.Xpp3Driver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;
import java.util.Map;

/**
 *         singleton class responsible for instantiating an XStream instance
 */
public class XStreamSingleton {

	private static XStream instance;
	private static Object syncObject = new Object();

	/**
	 * Register the necessary classes for serialization/de-serialization and
	 * register the class containing the custom converter logic with XStream
	 * 
	 * @return the configured XStream instance
	 */
	private static XStream newXStream() {
		XStream xStream = new XStream(new Xpp3Driver());
		// Adding NONE clears XStream's default permissions, so it must come first; afterwards only
		// null, primitives, String, collections, maps and types under the xml package tree can be
		// deserialized.
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypes(new Class[] { String.class });
		xStream.allowTypeHierarchy(Collection.class);
		xStream.allowTypeHierarchy(Map.class);
		// The ** wildcard also matches subpackages such as mapping, container and converter.
		xStream.allowTypesByWildcard(new String[] {
				"com.jalberex.app.suiteapp.devframework.xml.**" });
		// Reads these classes' XStream annotations, so aliases such as metadata map onto them.
		xStream.processAnnotations(new Class[] { XmlRecord.class,
				XmlRecordMapping.class, XmlRecordMappingList.class });
		xStream.registerConverter(new XmlRecordConverter());
		return xStream;
	}

	/**
	 * @return an instance of XStream
	 */
	public static XStream getInstance() {
		// The instance is null only until the first call; later calls skip the lock and reuse it.
		if (instance == null) {
			synchronized (syncObject) {
				instance = newXStream();
			}
		}
		return instance;
	}
}
