package com.jalberex.app.suiteapp.devframework.xml.container;

import com.jalberex.app.suiteapp.devframework.xml.converter.XmlRecordConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for info that is parsed from the Netsuite XML format.
 * <p>Typical use in Netsuite...
 * <p>&lt;record (attributes)&gt;
 * &lt;field1 (attributes)&gt;&lt;data&gt;&lt;/data&gt;&lt;/field1&gt;
 * &lt;field2 (attributes)&gt;&lt;data&gt;&lt;/data&gt;&lt;/field2&gt;
 * &lt;/record&gt;
 */
@XStreamAlias(XmlRecord.ROOT_TAG)
@XStreamConverter(XmlRecordConverter.class)
public class XmlRecord extends XmlBodyFields implements Comparable<XmlRecord> {

    /**
     * XStream writes this root element itself. The converter writes the record's own type element
     * nested inside it: netsuite, then type, then fields.
     */
    public static final String ROOT_TAG = "netsuite";

    public XmlRecord() {
    }

    public XmlRecord(String type) {
        setType(type);
    }

    public XmlRecord(String type, String scriptId) {
        setType(type);
        setScriptId(scriptId);
    }


    /**
     * List order is kept. Groups are written in the order they were added or parsed.
     */
    private List<XmlSubrecords> subrecords = new ArrayList<XmlSubrecords>();

    /**
     * Marks whether the existence of the record has been checked.
     */
    private boolean checkedIfRecordExists;

    /**
     * getter of the list of subrecords
     */
    public List<XmlSubrecords> getSubrecords() {
        return subrecords;
    }

    /**
     * setter
     */
    public void setSubrecords(List<XmlSubrecords> subrecords) {
        this.subrecords = subrecords;
    }

    /**
     * Add a subrecord object.
     */
    public void addSubrecords(XmlSubrecords subrecords) {
        this.subrecords.add(subrecords);
    }

    /**
     * Returns a subrecord for the given type.
     *
     * @param type the subrecord type
     * @return the matching subrecords, or null if there are none
     */
    public XmlSubrecords getSubrecords(String type) {
        // Returns the first group with this type; later groups with the same type are not
        // reachable here. type must not be null.
        for (XmlSubrecords s : getSubrecords()) {
            if (type.equals(s.getType())) {
                return s;
            }
        }
        return null;
    }

    /**
     * getter
     */
    public boolean isCheckedIfRecordExists() {
        return checkedIfRecordExists;
    }

    /**
     * setter
     */
    public void setCheckedIfRecordExists(boolean checkedIfRecordExists) {
        this.checkedIfRecordExists = checkedIfRecordExists;
    }

    /**
     * aid usability and debugging.
     *
     * @return a human recognizable form of the record.
     */
    public String toString() {
        if (getScriptId() == null) {
            return new StringBuilder("type=").append(getType()).toString();
        } else {
            return new StringBuilder("type=").append(getType()).append(" scriptid=").append(getScriptId()).toString();
        }
    }

    /**
     * Comparable code - determine the sort order of objects for indexing
     */
    public int compareTo(XmlRecord o) {
        // Both types must be non-null.
        int result = getType().compareTo(o.getType());

        // Script ids are compared only when this record has one. Records of the same type without
        // a script id compare as 0, so a sorted set keeps only one of them.
        if (result == 0 && getScriptId() != null) {
            result = compareAttributeTo(o, "scriptid");
        }
        return result;
    }

}
