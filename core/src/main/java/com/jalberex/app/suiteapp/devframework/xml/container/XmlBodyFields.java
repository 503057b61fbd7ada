/*
 * Holds an element's named child fields in a sorted set alongside the attributes it inherits.
 * Lookups scan that set by name and return the first match in sort order.
 */
package com.jalberex.app.suiteapp.devframework.xml.container;

import java.util.Set;
import java.util.TreeSet;

public class XmlBodyFields extends XmlAttributes {

    /**
     * The set is ordered by XmlNameValue.compareTo. Adding a field that compares as 0 to one
     * already present leaves the existing field in place.
     */
    private Set<XmlNameValue> fields = new TreeSet<>();
    private boolean removed;

    public Set<XmlNameValue> getFields() {
        return fields;
    }

    public void setFields(Set<XmlNameValue> fields) {
        this.fields = fields;
    }

    public void addField(String name, String value) {
        fields.add(new XmlNameValue(name, value));
    }

    public void addField(XmlNameValue field) {
        fields.add(field);
    }

    /**
     * Returns null both when no field has this name and when the matching field's value is null.
     */
    public String getFieldValue(String name) {
        XmlNameValue value = getField(name);
        return value == null ? null : value.getValue();
    }

    /**
     * This is a linear scan, so name must not be null. When several fields share a name, the first
     * one in sort order wins.
     */
    public XmlNameValue getField(String name) {
        for (XmlNameValue x: fields) {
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
