package com.jalberex.app.suiteapp.devframework.xml.mapping;

import com.jalberex.app.suiteapp.devframework.xml.util.XStreamSingleton;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 *         facilitate the XML serialization/de-serialization of metadata defined
 *         in metadata XML files
 */
public class XmlMetadata {

	/**
	 * XML object mapping containing records and categories
	 */
	private static XmlRecordMappingList mapping;

	/**
	 * Instantiates the XML object mapping from the XML file
	 */
	static {
		// Any failure here is only logged, leaving the mapping null, so every later lookup through
		// getCategories throws a NullPointerException.
		try {
			InputStream in = XmlMetadata.class
					.getResourceAsStream("record_mapping.xml");
			// This check runs only when assertions are enabled; otherwise a missing resource fails
			// on the fromXML call and is caught below.
			assert in != null;
			try {
				mapping = (XmlRecordMappingList) XStreamSingleton.getInstance()
						.fromXML(in);
			} finally {
				// The stream is closed even when parsing fails.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("Unable to load record_mapping.xml: " + e.getMessage());
		}
	}

	/**
	 * Returns all categories from the mapping file
	 */
	public static List<XmlCategory> getCategories() {
		// Returns the live list held by the mapping, so callers that change it change the shared
		// metadata.
		return mapping.getCategories();
	}

	/**
	 * Returns all record entries from the mapping file, excluding the script
	 * category.
	 */
	public static List<XmlRecordMapping> getRecords() {

		List<XmlCategory> categories = getCategories();
		// A new list is built on each call, so callers may add to it without touching the mapping.
		List<XmlRecordMapping> recs = new ArrayList<XmlRecordMapping>();

		for (XmlCategory category : categories) {
			// Categories named script are left out; script records are built separately by
			// getScriptRecords.
			if (!"script".equals(category.getName())) {
				recs.addAll(category.getRecords());
			}

		}

		return recs;

	}

	/**
	 * Returns a record by its name.
	 */
	public static XmlRecordMapping getRecordByName(String recordName) {

		if (recordName == null) {
			return null;
		}

		// Names are compared exactly and case-sensitively; the first match wins.
		List<XmlRecordMapping> recs = XmlMetadata.getRecords();
		if (recs != null) {

			for (XmlRecordMapping rec : recs) {
				if (recordName.equals(rec.getName())) {
					return rec;
				}
			}

		}
		return null;
	}

	/**
	 * Returns a record by type and subtype
	 */
	public static XmlRecordMapping getRecordByType(String type, String subType) {

		if (type == null) {
			return null;
		}

		// map alternate type names to their record types
		String recType = type;

		// Alternate type names are rewritten so they match the type stored in the mapping.
		if ("pluginimplementation".equals(recType)) {
			recType = "plugintypeimpl";
		}

		if ("savedcsvimport".equals(recType)) {
			recType = "csvimport";
		}

		// adding script records, pull all and map by type
		List<XmlRecordMapping> recs = XmlMetadata.getRecords();
		// Script records are added so script types can be looked up by type even though their
		// category is excluded from getRecords.
		recs.addAll(getScriptRecords());
		if (recs != null) {

			for (XmlRecordMapping rec : recs) {
				if (recType.equals(rec.getType())) {
					// A null subtype matches the first record of the type, whatever its subtype.
					if (subType == null || subType.equals(rec.getSubtype())) {
						return rec;
					}
				}
			}

		}
		return null;
	}



	/**
	 * Builds one mapping per script type on each call, all with the customscript prefix; a type
	 * not listed below keeps a null name.
	 */
	public static List<XmlRecordMapping> getScriptRecords() {

		List<XmlRecordMapping> xmlRecMaps = new ArrayList<XmlRecordMapping>();
		for (String scriptType : SuiteAppConstants.SCRIPT_TYPES) {
			XmlRecordMapping xmlRecMap = new XmlRecordMapping();
			xmlRecMap.setType(scriptType);
			xmlRecMap.setPrefix("customscript");

			if ("suitelet".equals(scriptType)) {
				xmlRecMap.setName("Suitelet");
			} else if ("restlet".equals(scriptType)) {
				xmlRecMap.setName("RESTlet");
			} else if ("usereventscript".equals(scriptType)) {
				xmlRecMap.setName("User Event");
			} else if ("scheduledscript".equals(scriptType)) {
				xmlRecMap.setName("Scheduled");
			} else if ("clientscript".equals(scriptType)) {
				xmlRecMap.setName("Client");
			} else if ("portlet".equals(scriptType)) {
				xmlRecMap.setName("Portlet");
			} else if ("massupdatescript".equals(scriptType)) {
				xmlRecMap.setName("Mass Update");
			} else if ("workflowactionscript".equals(scriptType)) {
				xmlRecMap.setName("Workflow Action");
			} else if ("bundleinstallationscript".equals(scriptType)) {
				xmlRecMap.setName("Bundle Installation");
			} else if ("mapreducescript".equals(scriptType)) {
				xmlRecMap.setName("Map/Reduce");
			}

			xmlRecMaps.add(xmlRecMap);
		}


		return xmlRecMaps;
	}
}
