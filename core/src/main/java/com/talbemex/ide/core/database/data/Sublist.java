/*
 * Persisted, XML-serialized sublist of a record, with an optional type column and an ordered set
 * of its fields. Instances come from plain values or from one result-set row. getDetails renders
 * name, type and description once into cached text.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talbemex.ide.core.Messages;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.util.LinkedHashSet;
import java.util.Set;

@DatabaseTable(tableName = "SUBLIST")
@XStreamAlias("sublist")
public class Sublist extends AbstractRecordInternalId {

  public static final String SUBLIST = "SUBLIST";
  public static final String SUBLIST_TYPE = "SUBLIST_TYPE";

  public static final String SUBLIST_ID = "SUBLIST_ID";
  public static final String PREFIX = "SUBLIST__";
  /**
   * Column prefix used instead of PREFIX when the row's sublist columns carry it; for example, it
   * reads "SUBRECORD_SUBLIST__NAME".
   */
  public static final String PREFIX_SUBRECORD = "SUBRECORD_SUBLIST__";

  @DatabaseField(columnName = SUBLIST_ID, generatedId = true)
  @XStreamOmitField
  protected Long sublistId;

  /**
   * Has no canBeNull setting, so the type may be stored as null.
   */
  @DatabaseField(columnName = SUBLIST_TYPE)
  @XStreamAsAttribute
  protected String type;

  /**
   * Not an ORM column; it is serialized as "field" elements. The LinkedHashSet keeps insertion
   * order, and duplicates are dropped according to SublistField equality.
   */
  @XStreamImplicit(itemFieldName = "field")
  protected Set<SublistField> fields = new LinkedHashSet<>();

  public Sublist() {
  }

  /**
   * @param internalId
   */
  public Sublist(final String internalId) {
    super(internalId);
  }

  public Sublist(final Account account,
      final Record record, final String internalID, final String name, final String type,
      final String description, final String origin) {
    super(account, record, internalID, name, description, origin);
    this.type = type;
  }

  public Sublist(final String internalID, final String name, final String type,
      final String description, final String origin) {
    super(null, null, internalID, name, description, origin);
    this.type = type;
  }

  public Sublist(final ResultSet result, final String prefix) throws Exception {
    // Reads the prefixed columns; for example, prefix "SUBLIST__" reads "SUBLIST__SUBLIST_TYPE".
    // Account and record remain null.
    this(result.getString(prefix + "INTERNAL_ID"),
        result.getString(prefix + "NAME"),
        result.getString(prefix + SUBLIST_TYPE),
        result.getString(prefix + "DESC"),
        result.getString(prefix + "ORIGIN"));
  }

  @Override
  public String getDetails() {
    // Built once, so calling setType after the first call does not change the returned text.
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

  /**
   * @return the sublistId
   */
  public Long getSublistId() {
    return sublistId;
  }

  /**
   * @param sublistId
   *          the sublistId to set
   */
  public void setSublistId(final Long sublistId) {
    this.sublistId = sublistId;
  }

  /**
   * @return the fields
   */
  public Set<SublistField> getFields() {
    return fields;
  }

  /**
   * @param fields
   *          the fields to set
   */
  public void setFields(final Set<SublistField> fields) {
    this.fields = fields;
  }

}
