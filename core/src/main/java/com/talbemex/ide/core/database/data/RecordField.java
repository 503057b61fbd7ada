/*
 * Persisted field of a record that adds a flag for nlapiSubmitField support and its own generated
 * key to the shared field base. Result-set rows are mapped through the values constructor, with
 * "Y" strings turned into booleans. getDetails renders name, type, required, the flag and the
 * description once per instance into cached text.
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
  public static final String PREFIX = "RECORD_FIELD__";
  public static final String PREFIX_FIELD = "FIELD__";
  public static final String IS_NLAPISUBMITFIELD = "IS_NLAPISUBMITFIELD";

  @DatabaseField(columnName = RECORD_FIELD_ID, generatedId = true)
  @XStreamOmitField
  protected Long recordFieldId;

  /**
   * Stored through BooleanPersister as a non-null column; the XML form carries it as an attribute.
   */
  @DatabaseField(columnName = IS_NLAPISUBMITFIELD, canBeNull = false, persisterClass = BooleanPersister.class)
  @XStreamAsAttribute
  protected boolean nlapiSubmitField;

  public RecordField() {
  }

  /**
   * @param internalId
   */
  public RecordField(final String internalId) {
    super(internalId);
  }

  /**
   * @param internalId
   * @param name
   * @param description
   * @param origin
   */
  public RecordField(final String internalId, final String name,
      final String description, final String origin) {
    // With this constructor nlapiSubmitField keeps its default value, false.
    super(internalId, name, description, origin);
  }

  /**
   * @param account
   * @param record
   * @param internalId
   * @param name
   * @param type
   * @param required
   * @param nlapiSubmitField
   * @param description
   * @param origin
   */
  public RecordField(final Account account, final Record record,
      final String internalId, final String name,
      final String type, final boolean required,
      final boolean nlapiSubmitField, final String description, final String origin) {
    super(account, record, internalId, name, type, required, description, origin);
    this.nlapiSubmitField = nlapiSubmitField;
  }

  public RecordField(final String internalId, final String name,
      final String type, final boolean required,
      final boolean nlapiSubmitField, final String description, final String origin) {
    // Account and record are passed as null.
    this(null, null, internalId, name, type, required, nlapiSubmitField, description, origin);
  }

  public RecordField(final ResultSet result, final String prefix) throws Exception {
    // Reads the prefixed columns of one row; for example, prefix "RECORD_FIELD__" reads
    // "RECORD_FIELD__IS_NLAPISUBMITFIELD". Only the exact string "Y" gives true, so "y", "N" or
    // null all give false.
    this(result.getString(prefix + "INTERNAL_ID"),
        result.getString(prefix + "NAME"),
        result.getString(prefix + "FIELD_TYPE"),
        "Y".equals(result.getString(prefix + "IS_REQUIRED")), //$NON-NLS-1$
        "Y".equals(result.getString(prefix + IS_NLAPISUBMITFIELD)), //$NON-NLS-1$
        result.getString(prefix + "DESC"),
        result.getString(prefix + "ORIGIN"));
  }

  /**
   * @return the recordFieldId
   */
  public Long getRecordFieldId() {
    return recordFieldId;
  }

  /**
   * @param recordFieldId
   *          the recordFieldId to set
   */
  public void setRecordFieldId(final Long recordFieldId) {
    this.recordFieldId = recordFieldId;
  }

  /**
   * @return the nlapiSubmitField
   */
  public boolean isNlapiSubmitField() {
    return nlapiSubmitField;
  }

  /**
   * @param nlapiSubmitField
   *          the nlapiSubmitField to set
   */
  public void setNlapiSubmitField(final boolean nlapiSubmitField) {
    this.nlapiSubmitField = nlapiSubmitField;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.talbemex.ide.core.database.data.AbstractField#getDetails()
   */
  @Override
  public String getDetails() {
    if (details == null) {
      // The required and flag rows always print "true" or "false", which are never empty, so both
      // rows always appear.
      Details d = new Details(new String[] {
          Messages.lbl_name, name},
          new String[] {Messages.lbl_type, type},
          new String[] {Messages.lbl_required, String.valueOf(required)},
          new String[] {Messages.lbl_supported_in_nlapiSubmitField,
              String.valueOf(nlapiSubmitField)},
          new String[] {Messages.lbl_desc, description});
      // Cached in details, so a later setNlapiSubmitField or field change leaves the returned text
      // as it was.
      details = d.getDetails();
    }
    return details;
  }

}
