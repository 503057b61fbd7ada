package com.jalberex.app.suiteapp.devframework.xml.container;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for a list of subrecords in the Netsuite XML format.
 * <p>Typical use in Netsuite...<br>
 * &lt;record (attributes)&gt;<br>
 * &lt;field1 (attributes)&gt;&lt;data&gt;&lt;/data&gt;&lt;/field1&gt;<br>
 * &lt;field2 (attributes)&gt;&lt;data&gt;&lt;/data&gt;&lt;/field2&gt;<br>
 * &lt;/record&gt;
 */
public class XmlSubrecords extends XmlAttributes {

    /**
     * The subrecords listed in the parent record.
     */
    private List<XmlRecord> subrecord = new ArrayList<XmlRecord>();

    /**
     * The type becomes the wrapper element's name when marshalled, and the attributes are written
     * on that element.
     */
    public XmlSubrecords() {
    }

    public XmlSubrecords(String type) {
        setType(type);
    }

    /**
     * getter
     */
    public List<XmlRecord> getSubrecord() {
        // The live list is returned, and the converter iterates it directly.
        return subrecord;
    }

    /**
     * setter
     */
    public void setSubrecord(List<XmlRecord> subrecord) {
        this.subrecord = subrecord;
    }

    /**
     * Add a subrecord object.
     */
    public void addSubrecord(XmlRecord subrecord) {
        // The order of adds is the order of the child elements when written. When parsed, the
        // order matches the document.
        this.subrecord.add(subrecord);
    }

}
