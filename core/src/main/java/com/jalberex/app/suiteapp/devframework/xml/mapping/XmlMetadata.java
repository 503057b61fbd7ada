/*
 * Loads the record mapping resource once, when the class is first used, and answers lookups over
 * it. Records from every category except "script" form the searchable list. Script types are
 * instead synthesized from SuiteCloudConstants.SCRIPT_TYPES, and only the type lookup includes
 * them.
 */
package com.jalberex.app.suiteapp.devframework.xml.mapping;

import com.jalberex.app.suiteapp.devframework.xml.util.XStreamSingleton;
import com.talbemex.ide.core.suiteapp.SuiteCloudConstants;
import com.talbemex.ide.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class XmlMetadata {

    /**
     * Set once by the static block; it stays null if loading fails.
     */
    private static XmlRecordMappingList mapping;

    static
    {
        try {
            InputStream in = XmlMetadata.class.getResourceAsStream("/record_mapping.xml");
            // try-with-resources closes the stream once parsing ends or fails.
            try (InputStream _in = in) {
                assert in != null;
                mapping = (XmlRecordMappingList)XStreamSingleton.getInstance().fromXML(in);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.error("Unable to load record_mapping.xml: " + e.getMessage());
        }
    }

	public static List<XmlCategory> getCategories() {
	    return mapping.getCategories();
	}

	/**
	 * Builds a new list on each call, leaving out the "script" category, so callers may change it
	 * without touching the loaded mapping.
	 */
	public static List<XmlRecordMapping> getRecords() {
	    List<XmlCategory> categories = getCategories();
		List<XmlRecordMapping> recs = new ArrayList<XmlRecordMapping>();

	    for (XmlCategory category : categories) {
		    if (!"script".equals(category.getName())) {
		    	recs.addAll(category.getRecords());
		    }
		}

	    return recs;
	}

	/**
	 * Returns the first non-script record whose name matches exactly, or null if none matches or
	 * recordName is null.
	 */
	public static XmlRecordMapping getRecordByName(String recordName) {
	    if (recordName == null) {
	    	return null;
	    }

	    List<XmlRecordMapping> recs = getRecords();
	    for (XmlRecordMapping rec : recs) {
	        if (recordName.equals(rec.getName())) {
	        	return rec;
	        }
	    }

	    return null;
	}

	public static XmlRecordMapping getRecordByType(String type, String subType) {
	    if (type == null) {
	    	return null;
	    }
	    // Two type names are mapped to the names the mapping uses; for example, "savedcsvimport"
	    // is searched as "csvimport".
	    String recType = type;
	    if ("pluginimplementation".equals(recType)) {
	    	recType = "plugintypeimpl";
	    }
	    if ("savedcsvimport".equals(recType)) {
	    	recType = "csvimport";
	    }

	    List<XmlRecordMapping> recs = getRecords();
	    // getRecords returns a fresh list, so appending the script records does not alter the
	    // loaded mapping.
	    recs.addAll(getScriptRecords());

	    for (XmlRecordMapping rec : recs) {
	        // A null subType matches any subtype. Loaded records are checked before script records
	        // and the first match wins; for example, ("suitelet", null) finds the synthesized
	        // Suitelet entry unless a loaded non-script record also has type "suitelet".
	        if (recType.equals(rec.getType()) && (subType == null || subType.equals(rec.getSubtype()))) {
	        	return rec;
	        }
	    }

	    return null;
	}

	public static List<XmlRecordMapping> getScriptRecords() {
		List<XmlRecordMapping> xmlRecMaps = new ArrayList<XmlRecordMapping>();
		// Creates fresh objects on each call. Every entry gets the prefix "customscript", and a
		// type missing from the chain below is left without a name.
		for (String scriptType : SuiteCloudConstants.SCRIPT_TYPES) {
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
			} else if ("sdfinstallationscript".equals(scriptType)) {
				xmlRecMap.setName("SDF Installation");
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
