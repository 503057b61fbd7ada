package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.util.LinkedHashSet;
import java.util.Set;

@DatabaseTable(tableName = "RECORD")
@XStreamAlias("record")
public class Record extends AbstractAccountInternalId {

  public static final String RECORD = "RECORD";

  public static final String RECORD_ID = "RECORD_ID";
  public static final String PREFIX = "RECORD__";
  public static final String PREFIX_SUBRECORD = "SUBRECORD__";
  public static final String TYPE = "TYPE";

  @DatabaseField(columnName = RECORD_ID, generatedId = true)
  @XStreamOmitField
  protected Long recordId;

  @DatabaseField(columnName = TYPE)
  @XStreamAsAttribute
  protected String type;

  /**
   * The boolean flags and child sets below have no database column; they come only from XML or are
   * filled by the caller.
   */
  @XStreamAsAttribute
  protected Boolean record = Boolean.FALSE;

  @XStreamAsAttribute
  protected Boolean searchRecord = Boolean.FALSE;

  @XStreamAsAttribute
  protected Boolean transformRecord = Boolean.FALSE;

  @XStreamAsAttribute
  protected Boolean duplicateRecord = Boolean.FALSE;

  @XStreamAsAttribute
  protected Boolean displayInBrowser = Boolean.FALSE;

  @XStreamAsAttribute
  protected Boolean subrecord = Boolean.FALSE;

  @XStreamAsAttribute
  protected Boolean appliedToRecord = Boolean.FALSE;

  /**
   * Linked sets keep insertion order, so XML output and getSublistList results follow the order
   * items were added.
   */
  @XStreamImplicit(itemFieldName = "field")
  protected Set<RecordField> fields = new LinkedHashSet<>();

  @XStreamImplicit(itemFieldName = "tab")
  protected Set<Tab> tabs = new LinkedHashSet<>();

  @XStreamImplicit(itemFieldName = "sublist")
  protected Set<Sublist> sublists = new LinkedHashSet<>();

  @XStreamImplicit(itemFieldName = "searchJoin")
  protected Set<SearchJoin> searchJoins = new LinkedHashSet<>();

  @XStreamImplicit(itemFieldName = "searchFilter")
  protected Set<SearchFilterField> searchFilters = new LinkedHashSet<>();

  @XStreamImplicit(itemFieldName = "searchColumn")
  protected Set<SearchColumnField> searchColumns = new LinkedHashSet<>();

  @XStreamImplicit(itemFieldName = "transformType")
  protected Set<TransformType> transformTypes = new LinkedHashSet<>();

  @XStreamImplicit(itemFieldName = "attachRecord")
  protected Set<String> attachRecord = new LinkedHashSet<>();

  public Record() {
  }

  public Record(final String internalID) {
    super(internalID);
  }

  public Record(final String internalID, final String name, final String type,
      final String description, final String origin) {
    super(internalID, name, description, origin);
    this.type = type;
  }

  public Record(final Account account, final String internalID, final String name,
      final String type, final String description, final String origin) {
    super(account, internalID, name, description, origin);
    this.type = type;
  }

  /**
   * Builds from one row of a joined query; prefix selects the columns, e.g. PREFIX or
   * PREFIX_SUBRECORD for a subrecord join.
   */
  public Record(final ResultSet result, final String prefix) throws Exception {
    this(result.getString(prefix + "INTERNAL_ID"),
        result.getString(prefix + "NAME"),
        result.getString(prefix + TYPE),
        result.getString(prefix + "DESC"),
        result.getString(prefix + "ORIGIN"));
  }

  /**
   * @return the fields
   */
  public Set<RecordField> getFields() {
    return fields;
  }

  /**
   * @param fields
   *          the fields to set
   */
  public void setFields(final Set<RecordField> fields) {
    this.fields = fields;
  }

  /**
   * @return the tabs
   */
  public Set<Tab> getTabs() {
    return tabs;
  }

  /**
   * @param tabs
   *          the tabs to set
   */
  public void setTabs(final Set<Tab> tabs) {
    this.tabs = tabs;
  }

  /**
   * @return the sublists
   */
  public Set<Sublist> getSublists() {
    return sublists;
  }

  /**
   * @param sublists
   *          the sublists to set
   */
  public void setSublists(final Set<Sublist> sublists) {
    this.sublists = sublists;
  }

  /**
   * @return the searchJoins
   */
  public Set<SearchJoin> getSearchJoins() {
    return searchJoins;
  }

  /**
   * @param searchJoins
   *          the searchJoins to set
   */
  public void setSearchJoins(final Set<SearchJoin> searchJoins) {
    this.searchJoins = searchJoins;
  }

  /**
   * @return the searchFilters
   */
  public Set<SearchFilterField> getSearchFilters() {
    return searchFilters;
  }

  /**
   * @param searchFilters
   *          the searchFilters to set
   */
  public void setSearchFilters(final Set<SearchFilterField> searchFilters) {
    this.searchFilters = searchFilters;
  }

  /**
   * @return the searchColumns
   */
  public Set<SearchColumnField> getSearchColumns() {
    return searchColumns;
  }

  /**
   * @param searchColumns
   *          the searchColumns to set
   */
  public void setSearchColumns(final Set<SearchColumnField> searchColumns) {
    this.searchColumns = searchColumns;
  }

  /**
   * @return the transformTypes
   */
  public Set<TransformType> getTransformTypes() {
    return transformTypes;
  }

  /**
   * @param transformTypes
   *          the transformTypes to set
   */
  public void setTransformTypes(final Set<TransformType> transformTypes) {
    this.transformTypes = transformTypes;
  }

  /**
   * @return the recordId
   */
  public Long getRecordId() {
    return recordId;
  }

  /**
   * @param recordId
   *          the recordId to set
   */
  public void setRecordId(final Long recordId) {
    this.recordId = recordId;
  }

  /**
   * @return the record
   */
  public Boolean isRecord() {
    return record;
  }

  /**
   * @param record
   *          the record to set
   */
  public void setRecord(final Boolean record) {
    this.record = record;
  }

  /**
   * @return the searchRecord
   */
  public Boolean isSearchRecord() {
    return searchRecord;
  }

  /**
   * @param searchRecord
   *          the searchRecord to set
   */
  public void setSearchRecord(final Boolean searchRecord) {
    this.searchRecord = searchRecord;
  }

  /**
   * @return the transformRecord
   */
  public Boolean isTransformRecord() {
    return transformRecord;
  }

  /**
   * @param transformRecord
   *          the transformRecord to set
   */
  public void setTransformRecord(final Boolean transformRecord) {
    this.transformRecord = transformRecord;
  }

  /**
   * @return the duplicateRecord
   */
  public Boolean isDuplicateRecord() {
    return duplicateRecord;
  }

  /**
   * @param duplicateRecord
   *          the duplicateRecord to set
   */
  public void setDuplicateRecord(final Boolean duplicateRecord) {
    this.duplicateRecord = duplicateRecord;
  }

  /**
   * @return the displayInBrowser
   */
  public Boolean isDisplayInBrowser() {
    return displayInBrowser;
  }

  /**
   * @param displayInBrowser
   *          the displayInBrowser to set
   */
  public void setDisplayInBrowser(final Boolean displayInBrowser) {
    this.displayInBrowser = displayInBrowser;
  }

  /**
   * @return the subrecord
   */
  public Boolean isSubrecord() {
    return subrecord;
  }

  /**
   * @param subrecord
   *          the subrecord to set
   */
  public void setSubrecord(final Boolean subrecord) {
    this.subrecord = subrecord;
  }

  /**
   * @return the appliedToRecord
   */
  public Boolean isAppliedToRecord() {
    return appliedToRecord;
  }

  /**
   * @param appliedToRecord
   *          the appliedToRecord to set
   */
  public void setAppliedToRecord(final Boolean appliedToRecord) {
    this.appliedToRecord = appliedToRecord;
  }

  /**
   * Linear search by exact internal id; returns the first match or null. A null id throws
   * NullPointerException.
   */
  public Sublist getSublist(String id) {
    for (Sublist s : sublists) {
      if (id.equals(s.getInternalId())) {
        return s;
      }
    }
    return null;
  }

  /**
   * @param secondary
   *          internal ids of the wanted sublists
   * @return the matching sublists, or all sublists when secondary is null or empty
   */
  public Set<Sublist> getSublistList(final Set<String> secondary) {
    // No filter means every sublist; the live set is returned, not a copy.
    if (secondary == null || secondary.size() == 0) {
      return getSublists();
    }
    Set<Sublist> list = new LinkedHashSet<>();
    // Unknown ids are dropped silently, and the result follows the order of secondary, not of the
    // sublists.
    for (String sub : secondary) {
      Sublist s = getSublist(sub);
      if (s != null) {
        list.add(s);
      }
    }
    return list;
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
   * @return the attachRecord
   */
  public Set<String> getAttachRecord() {
    return attachRecord;
  }

  /**
   * @param attachRecord
   *          the attachRecord to set
   */
  public void setAttachRecord(final Set<String> attachRecord) {
    this.attachRecord = attachRecord;
  }
}
