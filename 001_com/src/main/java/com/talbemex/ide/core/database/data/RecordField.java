/*
 * Maps rows of the RECORD_FIELD table to field objects that add a generated key and a boolean
 * submit flag to what AbstractField already holds. Rows arrive either through ORMLite, using the
 * annotated columns, or through the ResultSet constructor, which reads prefixed column names and
 * turns "Y" flags into booleans. XStream leaves the key out of serialized output and writes the
 * flag as an attribute. getDetails builds a labeled summary once and keeps it in the details
 * field.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.database.BooleanPersister;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;

@DatabaseTable(tableName = "RECORD_FIELD")
public class RecordField extends AbstractField {

    public static final String RECORD_FIELD = "RECORD_FIELD";

    public static final String RECORD_FIELD_ID = "RECORD_FIELD_ID";

    /**
     * Evaluates to "RECORD_FIELD__"; passed as the prefix to the ResultSet constructor, the name
     * column read would be "RECORD_FIELD__NAME".
     */
    public static final String PREFIX = (new StringBuilder(RECORD_FIELD)).append("__").toString();

    public static final String PREFIX_FIELD = "FIELD__";

    public static final String IS_NLAPISUBMITFIELD = "IS_NLAPISUBMITFIELD";

    /**
     * The database assigns this key on insert, and XStreamOmitField keeps it out of serialized
     * XML.
     */
    @DatabaseField(generatedId = true, columnName = RECORD_FIELD_ID)
    @XStreamOmitField
    protected Long recordFieldId;

    /**
     * Stored through BooleanPersister rather than ORMLite's default boolean handling, and the
     * column may not be null.
     */
    @DatabaseField(canBeNull = false, columnName = IS_NLAPISUBMITFIELD, persisterClass = BooleanPersister.class)
    @XStreamAsAttribute
    protected boolean nlapiSubmitField;

    public RecordField() {
        super();
    }

    public RecordField(String internalId) {
        super(internalId);
    }

    public RecordField(String internalId, String name, String description, String origin) {
        super(internalId, name, description, origin);
    }

    public RecordField(Account account, Record record, String internalId, String name, String type,
            boolean required, boolean nlapiSubmitField, String description, String origin) {
        super(account, record, internalId, name, type, required, description, origin);
        this.nlapiSubmitField = nlapiSubmitField;
    }

    public RecordField(String internalId, String name, String type, boolean required,
            boolean nlapiSubmitField, String description, String origin) {
        // Passes null account and record, so a field built this way is tied to neither.
        this(null, null, internalId, name, type, required, nlapiSubmitField, description, origin);
    }

    public RecordField(ResultSet result, String prefix) throws Exception {
        // Each column name is the prefix plus a fixed suffix; with prefix "FIELD__" it reads
        // FIELD__INTERNAL_ID, FIELD__NAME, FIELD__FIELD_TYPE and so on. A flag is true only when
        // its column holds exactly "Y", so null, "N" or "y" give false.
        this(result.getString((new StringBuilder(String.valueOf(prefix))).append("INTERNAL_ID").toString()), result
                .getString((new StringBuilder(String.valueOf(prefix))).append("NAME").toString()), result
                .getString((new StringBuilder(String.valueOf(prefix))).append("FIELD_TYPE").toString()),
                "Y".equals(result.getString((new StringBuilder(String.valueOf(prefix))).append("IS_REQUIRED")
                        .toString())), "Y".equals(result.getString((new StringBuilder(String.valueOf(prefix)))
                        .append("IS_NLAPISUBMITFIELD").toString())), result
                        .getString((new StringBuilder(String.valueOf(prefix))).append("DESC").toString()),
                result.getString((new StringBuilder(String.valueOf(prefix))).append("ORIGIN").toString()));
    }

    public Long getRecordFieldId() {
        return recordFieldId;
    }

    public void setRecordFieldId(Long recordFieldId) {
        this.recordFieldId = recordFieldId;
    }

    public boolean isNlapiSubmitField() {
        return nlapiSubmitField;
    }

    public void setNlapiSubmitField(boolean nlapiSubmitField) {
        this.nlapiSubmitField = nlapiSubmitField;
    }

    @Override
    public String getDetails() {
        // The summary is built only on the first call; later changes to name, type, required or
        // the submit flag do not show until details is cleared.
        if (this.details == null) {
            Details d =
                    new Details(new String[] { Messages.lbl_name, name }, new String[] {
                            Messages.lbl_type, type }, new String[] { Messages.lbl_required,
                            String.valueOf(required) }, new String[] {
                            Messages.lbl_supported_in_nlapiSubmitField,
                            String.valueOf(nlapiSubmitField) }, new String[] { Messages.lbl_desc,
                            description });
            this.details = d.getDetails();
        }
        return this.details;
    }

}
