/*
 * Persisted field of a sublist that adds a required foreign link to its Sublist and its own
 * generated key to the shared field base. Only the full constructor sets that link. The shorter
 * and result-set constructors leave it null, so setSublist must be called before the field is
 * stored.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.sql.SQLException;

@DatabaseTable(tableName = "SUBLIST_FIELD")
public class SublistField extends AbstractField {

  public static final String SUBLIST_FIELD = "SUBLIST_FIELD";

  public static final String SUBLIST_ID = "SUBLIST_ID";
  public static final String SUBLIST_FIELD_ID = "SUBLIST_FIELD_ID";
  public static final String PREFIX = "SUBLIST_FIELD__";
  public static final String PREFIX_SUBRECORD = "SUBRECORD_SUBLIST_FIELD__";

  @DatabaseField(columnName = SUBLIST_FIELD_ID, generatedId = true)
  @XStreamOmitField
  protected Long sublistFieldId;

  /**
   * Non-null foreign column that ORMLite fills with the sublist's id. XML omits it in both
   * directions, so deserialized fields arrive without it.
   */
  @DatabaseField(columnName = SUBLIST_ID, foreign = true, canBeNull = false)
  @XStreamOmitField
  protected Sublist sublist;

  public SublistField() {
  }

  /**
   * @param internalId
   */
  public SublistField(final String internalId) {
    super(internalId);
  }

  public SublistField(final Account account,
      final Record record,
      final Sublist sublist,
      final String internalId, final String name, final String type,
      final boolean required,
      final String description, final String origin) {
    super(account, record, internalId, name, type, required, description, origin);
    this.sublist = sublist;
  }

  public SublistField(final String internalId, final String name, final String type,
      final boolean required, final String description, final String origin) {
    // Account, record and sublist all remain null.
    super(null, null, internalId, name, type, required, description, origin);
  }

  public SublistField(final ResultSet result, final String prefix) throws SQLException {
    // Only "Y" in the IS_REQUIRED column gives true. For example, prefix "SUBLIST_FIELD__" reads
    // "SUBLIST_FIELD__FIELD_TYPE" and "SUBLIST_FIELD__IS_REQUIRED".
    this(result.getString(prefix + "INTERNAL_ID"),
        result.getString(prefix + "NAME"),
        result.getString(prefix + "FIELD_TYPE"),
        "Y".equals(result.getString(prefix + "IS_REQUIRED")),
        result.getString(prefix + "DESC"),
        result.getString(prefix + "ORIGIN"));
  }

  /**
   * @return the sublistFieldId
   */
  public Long getSublistFieldId() {
    return sublistFieldId;
  }

  /**
   * @param sublistFieldId
   *          the sublistFieldId to set
   */
  public void setSublistFieldId(final Long sublistFieldId) {
    this.sublistFieldId = sublistFieldId;
  }

  /**
   * @return the sublist
   */
  public Sublist getSublist() {
    return sublist;
  }

  /**
   * @param sublist
   *          the sublist to set
   */
  public void setSublist(final Sublist sublist) {
    this.sublist = sublist;
  }

}
