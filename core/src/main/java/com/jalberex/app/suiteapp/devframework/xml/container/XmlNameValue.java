/*
 * Represents one named text field with attributes of its own. Fields are ordered by name, then by
 * the attributes listed in attributeOrder, and that ordering decides how sets of fields sort and
 * which entries they treat as duplicates.
 */
package com.jalberex.app.suiteapp.devframework.xml.container;

public class XmlNameValue extends XmlAttributes implements Comparable<XmlNameValue> {

    private String name;
    private String value;
    /**
     * These attributes are compared, in this order, only when two names tie. Only "locale" is
     * listed, so same-named fields are told apart by that attribute.
     */
    private final String[] attributeOrder = {"locale"};

    public XmlNameValue(String name) {
        this.name = name;
    }

    public XmlNameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int compareTo(XmlNameValue o) {
        // Both names must be non-null. The do-while runs at least once, so attributeOrder needs to
        // hold at least one entry.
        int result = this.name.compareTo(o.name);
        if (result == 0) {
            int i = 0, len = this.attributeOrder.length;
            do {
                result = this.compareAttributeTo(o, this.attributeOrder[i]);
                i++;
            }
            while (result == 0 && i < len);
        }
        return result;
    }

    @Override
    public String toString() {
        return name + "=" + this.value + " " + this.getAttributes();
    }
}
