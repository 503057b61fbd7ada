/*
 * Wraps a list of CustomObjectInfo entries and converts it to and from XML text via XStream. The
 * output is a customObjects root element whose items appear directly as customObject elements.
 */
package com.jalberex.app.suiteapp.devframework.xml.export;

import com.jalberex.app.suiteapp.devframework.xml.util.XStreamSingleton;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias(value = "customObjects")
public class CustomObjectList {
    /**
     * Because the list is implicit, no wrapping element surrounds the items.
     */
    @XStreamImplicit(itemFieldName="customObject")
    private List<CustomObjectInfo> customObjects = new ArrayList<>();

    public List<CustomObjectInfo> getCustomObjects() {
        return customObjects;
    }

    public void setCustomObjects(List<CustomObjectInfo> customObjects) {
        this.customObjects = customObjects;
    }

    /**
     * Registers annotations for both classes and permits both types for reading before every use,
     * so toXml and fromXml work whichever is called first.
     */
    private static XStream getxStream() {
    	XStream xStream = XStreamSingleton.getInstance();
    	@SuppressWarnings("rawtypes")
         Class[] classes = new Class[] {
            CustomObjectInfo.class,
            CustomObjectList.class,
        };
        xStream.processAnnotations(classes);
        xStream.allowTypes(classes);
        return xStream;
    }

    public String toXml() {
        XStream xStream = getxStream();
        return xStream.toXML(this);
    }

    /**
     * The cast throws ClassCastException if the XML's root maps to another type.
     */
    public static CustomObjectList fromXml(String xml) {
        XStream xStream = getxStream();
        return (CustomObjectList)xStream.fromXML(xml);
    }
}
