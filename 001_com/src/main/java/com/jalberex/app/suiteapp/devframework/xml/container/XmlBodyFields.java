package com.jalberex.app.suiteapp.devframework.xml.container;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Container for info that is parsed from the Netsuite XML format.
 * <p>Typical use in Netsuite...
 * <p>&lt;body (attributes)&gt;
 * &lt;field1 (attributes)&gt;&lt;data&gt;&lt;/data&gt;&lt;/field1&gt;
 * &lt;field2 (attributes)&gt;&lt;data&gt;&lt;/data&gt;&lt;/field2&gt;
 * &lt;/body&gt;
 */
public class XmlBodyFields extends XmlAttributes {

    /**
     * Contains the name/value pairs.
     */
    private Set<XmlNameValue> fields = new TreeSet<XmlNameValue>();

    /**
     * Marks the custom object as removed.
     */
    private boolean removed;

    /**
     * getter
     */
    public Set<XmlNameValue> getFields() {
        // The live set is returned, so changes made through it change this body's fields.
        return fields;
    }

    /**
     * setter
     */
    public void setFields(Set<XmlNameValue> fields) {
        this.fields = fields;
    }

    /**
     * Add a single pair of data to the fields list.
     */
    public void addField(String name, String value) {
        // The fields set is sorted by XmlNameValue.compareTo. A pair that compares equal to one
        // already present is not added, and the existing pair is kept.
        fields.add(new XmlNameValue(name, value));
    }

    /**
     * Add a single pair of data to the fields list.
     */
    public void addField(XmlNameValue field) {
        fields.add(field);
    }

    /**
     * Returns the association XML value field, given by name
     */
    public String getFieldValue(String name) {
        XmlNameValue value = getField(name);
        // Returns null when no field has this name and also when the field's value is null.
        // Callers can't tell the two cases apart.
        return value == null ? null : value.getValue();
    }

    /**
     * Returns the association XML value field, given by name
     */
    public XmlNameValue getField(String name) {
        // Scans in set order and returns the first match. name must not be null.
        for (XmlNameValue x : fields) {
            if (name.equals(x.getName())) {
                return x;
            }
        }
        return null;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }
}
