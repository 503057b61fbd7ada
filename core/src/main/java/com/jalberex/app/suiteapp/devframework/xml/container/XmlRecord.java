/*
 * Models a whole record document: its own fields and attributes come from XmlBodyFields, and
 * nested records sit in typed groups of subrecords. XStream writes and reads it under the root
 * alias through XmlRecordConverter. Records sort by type, then by their scriptid attribute.
 */
package com.jalberex.app.suiteapp.devframework.xml.container;

import com.jalberex.app.suiteapp.devframework.xml.converter.XmlRecordConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias(value = "netsuite")
@XStreamConverter(XmlRecordConverter.class)
public class XmlRecord extends XmlBodyFields implements Comparable<XmlRecord> {

    public XmlRecord() {
    }

    public XmlRecord(String type) { setType(type); }

    public XmlRecord(String type, String scriptId) { setType(type); setScriptId(scriptId); }

    /**
     * Holds the same text as this class's XStreamAlias.
     */
    public static final String ROOT_TAG = "netsuite";

    /**
     * Holds the groups in the order they were added or parsed, and the converter writes them back
     * in that order.
     */
    private List<XmlSubrecords> subrecords = new ArrayList<>();
    private boolean checkedIfRecordExists;

    public List<XmlSubrecords> getSubrecords() {
        return subrecords;
    }

    public void setSubrecords(List<XmlSubrecords> subrecords) {
        this.subrecords = subrecords;
    }

    public void addSubrecords(XmlSubrecords subrecords) {
        this.subrecords.add(subrecords);
    }

    /**
     * Returns the first group whose type matches, or null if none does. type must not be null.
     */
    public XmlSubrecords getSubrecords(String type) {
        for (XmlSubrecords s: getSubrecords()) {
            if (type.equals(s.getType())) {
                return s;
            }
        }
        return null;
    }

    public boolean isCheckedIfRecordExists() {
        return checkedIfRecordExists;
    }

    public void setCheckedIfRecordExists(boolean checkedIfRecordExists) {
        this.checkedIfRecordExists = checkedIfRecordExists;
    }

    @Override
    public String toString() {
        if (getScriptId() == null) {
            return "type=" + getType();
        }
        return "type=" + getType() + " scriptid=" + getScriptId();
    }

    public int compareTo(XmlRecord o) {
        // compare type, then compare script id.
        int result = this.getType().compareTo(o.getType());
        if (result == 0) {
            // When this record has no scriptId, the types alone decide, so two records of the same
            // type compare as 0.
            if (getScriptId() != null) {
                result = this.compareAttributeTo(o, "scriptid");
            }
        }
        return result;
    }
}
