package com.jalberex.app.suiteapp.devframework.xml.export;

import com.jalberex.app.suiteapp.devframework.xml.util.XStreamSingleton;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * Container to hold a list of CustomObjectInfo objects.
 */
@XStreamAlias("customObjects")
public class CustomObjectList {

    /**
     * Each item is written as a customObject element directly under customObjects, with no wrapper
     * element for the list.
     */
    @XStreamImplicit(itemFieldName = "customObject")
    private List<CustomObjectInfo> customObjects = new ArrayList<CustomObjectInfo>();

    public List<CustomObjectInfo> getCustomObjects() {
        return customObjects;
    }

    public void setCustomObjects(List<CustomObjectInfo> customObjects) {
        this.customObjects = customObjects;
    }

    /**
	 * Returns the xStream instance with CustomObjectInfo alias processed.
	 */
	private static XStream getxStream() {
		// The aliases are registered on the instance from XStreamSingleton, so any other code
		// using that instance sees them too. They are registered again on every call.
		XStream x = XStreamSingleton.getInstance();

		// make sure the annotations work in these classes
        x.processAnnotations(CustomObjectInfo.class);
        x.processAnnotations(CustomObjectList.class);

		return x;
	}

    /**
     * Convert this CustomObjectList into an XML string
     *
     * @return the XML string
     */
    public String toXml() {
        XStream x = getxStream();
        return x.toXML(this);
    }

    /**
     * Convert the XML string into an CustomObjectList record
     *
     * @return the CustomObjectList object
     */
    public static CustomObjectList fromXml(String xml) {
        XStream x = getxStream();
        // Throws ClassCastException if the root element maps to a type other than
        // CustomObjectList.
        return (CustomObjectList) x.fromXML(xml);
    }
}
