package com.jalberex.app.suiteapp.devframework.xml.container;

import java.util.TreeMap;

/**
 * An XML element of an object file: its name (type) and its attributes, such as scriptid.
 */
public class XmlAttributes {

    private String type;
    /**
     * A TreeMap keeps attribute names sorted, so iteration order does not depend on the order the
     * attributes were added.
     */
    private TreeMap<String, String> attributes = new TreeMap<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TreeMap<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(TreeMap<String, String> attributes) {
        // Null becomes an empty map, so getAttributeValue never dereferences null. A non-null map
        // is kept as given, not copied.
        this.attributes = attributes == null ? new TreeMap<>() : attributes;
    }

    public String getAttributeValue(String name) {
        return attributes.get(name);
    }

    public String getScriptId() {
        return getAttributeValue("scriptid");
    }

    public void setScriptId(String scriptId) {
        // Null removes the key rather than storing a null value, so getScriptId and a missing
        // attribute look the same.
        if (scriptId == null) {
            attributes.remove("scriptid");
        } else {
            attributes.put("scriptid", scriptId);
        }
    }

    public String getSubtype() {
        return getAttributeValue("subtype");
    }

    /**
     * Compares the values of the named attribute of both elements; a missing value sorts first.
     */
    public int compareAttributeTo(XmlAttributes other, String name) {
        String value = getAttributeValue(name);
        String otherValue = other.getAttributeValue(name);
        if (value == null) {
            return otherValue == null ? 0 : -1;
        }
        if (otherValue == null) {
            return 1;
        }
        // String.compareTo is case-sensitive and compares char codes, so "B" sorts before "a".
        return value.compareTo(otherValue);
    }
}
