/*
 * Gives the account's items one shared identity: internal id, name and description, mapped to
 * table columns through ORMLite and to XML attributes through XStream. Equality, hash code and
 * ordering rest on the internal id alone, so items with the same id but different names count as
 * one in sets and maps. Details and diff type carry no column and are left out of the XML.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Base of the account's items known by an internal id (records, fields, sublists, options...):
 * the internal id, name and description stored in the INTERNAL_ID, NAME and DESC columns and read
 * from the XML configuration as attributes.
 */
public abstract class AbstractInternalId implements IInternalId, Comparable<IInternalId> {

  public static final String INTERNAL_ID = "INTERNAL_ID";
  public static final String NAME = "NAME";
  public static final String DESC = "DESC";

  /**
   * The table rejects a row without an internal id, although the no-argument constructor leaves it
   * null until it is set.
   */
  @DatabaseField(columnName = INTERNAL_ID, canBeNull = false)
  @XStreamAlias("id")
  @XStreamAsAttribute
  protected String internalId;

  @DatabaseField(columnName = NAME)
  @XStreamAsAttribute
  protected String name;

  @DatabaseField(columnName = DESC)
  @XStreamAlias("desc")
  @XStreamAsAttribute
  protected String description;

  @XStreamOmitField
  protected String details;

  @XStreamOmitField
  protected String diffType;

  public AbstractInternalId() {
  }

  public AbstractInternalId(String internalId) {
    this.internalId = internalId;
  }

  public AbstractInternalId(String internalId, String name, String description) {
    this.internalId = internalId;
    this.name = name;
    this.description = description;
  }

  @Override
  public String getInternalId() {
    return internalId;
  }

  @Override
  public void setInternalId(String internalId) {
    this.internalId = internalId;
  }

  @Override
  public String getXMLName() {
    // Escapes the markup characters in the name; a null name gives null.
    return StringEscapeUtils.escapeXml(name);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * The description, unless a subclass builds richer details.
   */
  @Override
  public String getDetails() {
    // Built once and then cached: a null description yields an empty string, and a description set
    // afterwards no longer shows here.
    if (details == null) {
      details = description == null ? "" : description;
    }
    return details;
  }

  @Override
  public String getDiffType() {
    return diffType;
  }

  @Override
  public void setDiffType(String diffType) {
    this.diffType = diffType;
  }

  /**
   * Items are ordered and compared by internal id.
   */
  @Override
  public int compareTo(IInternalId other) {
    // Plain string order, so "10" sorts before "9"; both items need a non-null internal id.
    return getInternalId().compareTo(other.getInternalId());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof IInternalId)) {
      return false;
    }
    String otherInternalId = ((IInternalId) obj).getInternalId();
    // Any IInternalId with the same id is equal, whatever its class; two null ids also match.
    return internalId == null ? otherInternalId == null : internalId.equals(otherInternalId);
  }

  @Override
  public int hashCode() {
    // Returns 0 for a null id, so equal items always share a hash code.
    return internalId == null ? 0 : internalId.hashCode();
  }
}
