/*
 * Holds one custom record type read as a customization: the inherited script id, label and
 * description, plus an internal id, a record name and its custom fields.
 */
package com.talbemex.ide.core.customtype;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom record type: its id, its name and the custom fields it holds.
 */
public class CustomRecordRecord extends BaseRecord {

    private String internalId;
    private String recordName;
    private List<CustomRecordCustomFieldRecord> customFields = new ArrayList<CustomRecordCustomFieldRecord>();

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public List<CustomRecordCustomFieldRecord> getCustomFields() {
        return customFields;
    }

    /**
     * Appends to the same list that getCustomFields returns, so fields keep the order they were
     * added in.
     */
    public void addCustomField(CustomRecordCustomFieldRecord customField) {
        customFields.add(customField);
    }

}
