/*
 * Models a named list of allowed values, stored in the OPTION table and read from XML as an option
 * element whose item children fill the list. The database generates the row id, and the id is left
 * out of the XML.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A named list of option items (the allowed values of a field), stored in the OPTION table.
 */
@DatabaseTable(tableName = Option.OPTION)
@XStreamAlias("option")
public class Option {

  public static final String OPTION = "OPTION";
  public static final String OPTION_ID = "OPTION_ID";
  public static final String NAME = "NAME";
  /**
   * Prefix of this table's column labels in the query rows that the ResultSet constructor reads.
   */
  public static final String PREFIX = "OPTION__";

  @DatabaseField(columnName = OPTION_ID, generatedId = true)
  @XStreamOmitField
  protected Long optionId;

  @DatabaseField(columnName = NAME, canBeNull = false)
  @XStreamAsAttribute
  protected String name;

  @XStreamImplicit(itemFieldName = "item")
  protected List<OptionItem> items = new ArrayList<>();

  public Option() {
  }

  public Option(String name) {
    this.name = name;
  }

  /**
   * Reads the option name from the OPTION__NAME column of a query row.
   */
  public Option(ResultSet result) throws SQLException {
    this(result.getString(PREFIX + NAME));
  }

  public Long getOptionId() {
    return optionId;
  }

  public String getName() {
    return name;
  }

  public List<OptionItem> getItems() {
    // XStream builds objects without running field initializers, so an option with no item
    // elements can arrive with a null list; it is replaced here with an empty one.
    if (items == null) {
      items = new ArrayList<>();
    }
    return items;
  }
}
