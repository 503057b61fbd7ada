package com.talbemex.ide.core.customtype;

/**
 * Captures information of the custom record information associated
 * with a custom field based on a custom record.
 *
 * <pre>{@code 
 * <custrecord_object scriptid="customrecord2_playing">
 *     <label>Playing</label>
 *     <recordtype>
 *         <scriptid>customrecord118</scriptid>
 *         <name>Playing</name>
 *         <internalid>customrecord118</internalid>
 *     </recordtype>
 * </custrecord_object>
 * }</pre>
 */
public class RecordRefRecord {

    /**
     * Both fields start null and are stored as given with no check, so an empty or null name or id
     * is kept as is.
     */
    private String recordName;
    private String recordInternalId;

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getRecordInternalId() {
        return recordInternalId;
    }

    public void setRecordInternalId(String recordInternalId) {
        this.recordInternalId = recordInternalId;
    }

}
