/*
 * Search field entry that adds a required type string to the record-bound internal-id base. It can
 * be built from plain values or from one result-set row. Its name, type and description are
 * rendered through Details into text that is cached on the instance.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.talbemex.ide.core.Messages;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AbstractSearchField extends AbstractRecordInternalId {

  public static final String FIELD_TYPE = "FIELD_TYPE";

  @DatabaseField(columnName = FIELD_TYPE, canBeNull = false)
  @XStreamAsAttribute
  protected String type;

  public AbstractSearchField() {
  }

  /**
   * @param internalId
   */
  public AbstractSearchField(final String internalId) {
    super(internalId);
  }

  public AbstractSearchField(final Account account, final Record record,
      final String internalId, final String name, final String type,
      final String description, final String origin) {
    super(account, record, internalId, name, description, origin);
    this.type = type;
  }

  public AbstractSearchField(final String internalId, final String name, final String type,
      final String description, final String origin) {
    super(null, null, internalId, name, description, origin);
    this.type = type;
  }

  /**
   * Reads one joined row whose columns all carry the given prefix; for example, prefix "F__" reads
   * "F__INTERNAL_ID" and "F__FIELD_TYPE". Account and record stay null.
   */
  public AbstractSearchField(final ResultSet result, final String prefix) throws SQLException {
    this(result.getString(prefix + "INTERNAL_ID"),
        result.getString(prefix + "NAME"),
        result.getString(prefix + FIELD_TYPE),
        result.getString(prefix + "DESC"),
        result.getString(prefix + "ORIGIN"));
  }

  @Override
  public String getDetails() {
    // Built on the first call and kept in details, so a later setType leaves the returned text
    // unchanged.
    if (details == null) {
      Details d = new Details(new String[] {
          Messages.lbl_name, name},
          new String[] {Messages.lbl_type, type},
          new String[] {Messages.lbl_desc, description});
      details = d.getDetails();
    }
    return details;
  }

  /**
   * @return the type
   */
  public String getType() {
    return type;
  }

  /**
   * @param type
   *          the type to set
   */
  public void setType(final String type) {
    this.type = type;
  }
}
