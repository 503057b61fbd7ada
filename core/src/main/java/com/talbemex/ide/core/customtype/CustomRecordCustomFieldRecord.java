/*
 * Holds a field defined on a custom record: the base record plus a parent flag, a selectRecordType
 * string and a RecordRefRecord. The constructor sets CustomType.CUSTOM_RECORD and creates an empty
 * RecordRefRecord, so getRecordRef returns a non-null object until setRecordRef replaces it.
 */
package com.talbemex.ide.core.customtype;

/**
 * Represents a custom field associated with a custom record.
 */
public class CustomRecordCustomFieldRecord extends BaseCustomFieldRecord {

    private boolean parent;
    private String selectRecordType;
    private RecordRefRecord recordRef;

    public CustomRecordCustomFieldRecord() {
        setCustomType(CustomType.CUSTOM_RECORD);
        recordRef = new RecordRefRecord();
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public String getSelectRecordType() {
        return selectRecordType;
    }

    public void setSelectRecordType(String selectRecordType) {
        this.selectRecordType = selectRecordType;
    }

    public RecordRefRecord getRecordRef() {
        return recordRef;
    }

    /**
     * Stores whatever is passed, null included, and getRecordRef then returns that value.
     */
    public void setRecordRef(RecordRefRecord recordRef) {
        this.recordRef = recordRef;
    }

}
