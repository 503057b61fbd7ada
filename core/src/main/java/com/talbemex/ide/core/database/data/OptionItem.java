/*
 * Persisted and XML-serialized option entry that belongs to an Option and keeps a lower-case copy
 * of its internal id in its own column. The constructors fill that copy. getDetails expands the
 * description into labeled lines and caches the result. Filters travel only in the XML form,
 * because the list has no database annotation.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talbemex.ide.core.Messages;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "OPTION_ITEM")
@XStreamAlias("item")
public class OptionItem extends AbstractInternalId {

  public static final String OPTION_ITEM = "OPTION_ITEM";
  public static final String OPTION_ID = "OPTION_ID";
  public static final String OPTION_ITEM_ID = "OPTION_ITEM_ID";

  public static final String PREFIX = "OPTION_ITEM__";
  public static final String INTERNAL_ID_LOWER_CASE = "INTERNAL_ID_LOWER_CASE";

  @DatabaseField(columnName = OPTION_ITEM_ID, generatedId = true)
  @XStreamOmitField
  protected Long optionItemId;

  @DatabaseField(columnName = OPTION_ID, foreign = true, canBeNull = false)
  @XStreamOmitField
  protected Option option;

  /**
   * Set only by the constructors through updateInternalIdLowerCase. The column rejects null, and a
   * null id or the empty constructor leaves this field null.
   */
  @DatabaseField(columnName = INTERNAL_ID_LOWER_CASE, canBeNull = false)
  @XStreamOmitField
  protected String internalIdLowerCase;

  /**
   * Not an ORM column; it is serialized as repeated "filter" elements.
   */
  @XStreamImplicit(itemFieldName = "filter")
  protected List<OptionItemFilter> filters = new ArrayList<>();

  public OptionItem() {
  }

  /**
   * @param internalId
   */
  public OptionItem(final String internalId) {
    super(internalId);
    updateInternalIdLowerCase(internalId);
  }

  /**
   * @param option
   * @param internalId
   * @param name
   * @param description
   */
  public OptionItem(final Option option, final String internalId, final String name,
      final String description) {
    super(internalId, name, description);
    this.option = option;
    updateInternalIdLowerCase(internalId);
  }

  /**
   * A null id is ignored and any earlier value is kept.
   */
  protected void updateInternalIdLowerCase(final String internalId) {
    if (internalId != null) {
      this.internalIdLowerCase = internalId.toLowerCase();
    }
  }

  /**
   * @param internalId
   * @param description
   */
  public OptionItem(final String internalId, final String description) {
    // Uses the id as the name too, so new OptionItem("Red", d) gets the name "Red".
    super(internalId, internalId, description);
    updateInternalIdLowerCase(internalId);
  }

  public OptionItem(final ResultSet result, final boolean isLowerCase) throws SQLException {
    // isLowerCase picks the id column: true reads "OPTION_ITEM__INTERNAL_ID_LOWER_CASE" and false
    // reads "OPTION_ITEM__INTERNAL_ID". Either way the value also becomes the name, and option
    // stays null.
    this(result.getString(PREFIX + (isLowerCase ? INTERNAL_ID_LOWER_CASE : "INTERNAL_ID")),
        result.getString(PREFIX + "DESC"));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.talbemex.ide.core.database.data.AbstractInternalId#getDetails()
   */
  @Override
  public String getDetails() {
    if (details == null) {
      if (description != null) {
        StringBuilder sb = new StringBuilder(100);
        // Description holds "label:value" pairs joined by "|", for example "a:1|b:2" gives two
        // lines. A part without a value after ":" is shown with an empty value.
        String[] lines = description.split("\\|"); // $NON-NLS-1$
        for (String line : lines) {
          // Only the first two ":" parts are used, so "a:b:c" shows label "a" with value "b". "a:"
          // splits to just ["a"] and so gets an empty value.
          String[] items = line.split(":"); // $NON-NLS-1$
          sb.append(
              Messages.bind(
                  Messages.lbl_field_desc,
                  new String[] {Messages.label(items[0]), items.length > 1 ? items[1] : ""}));
        }
        // Cached in details. An empty description "" still gives one entry with an empty label,
        // while a null description gives "".
        details = sb.toString();
      } else {
        details = "";
      }
    }
    return details;
  }

  /**
   * @return the optionItemId
   */
  public Long getOptionItemId() {
    return optionItemId;
  }

  /**
   * @param optionItemId
   *          the optionItemId to set
   */
  public void setOptionItemId(final Long optionItemId) {
    this.optionItemId = optionItemId;
  }

  /**
   * @return the option
   */
  public Option getOption() {
    return option;
  }

  /**
   * @param option
   *          the option to set
   */
  public void setOption(final Option option) {
    this.option = option;
  }

  /**
   * @return the filters
   */
  public List<OptionItemFilter> getFilters() {
    return filters;
  }

  /**
   * @param filters
   *          the filters to set
   */
  public void setFilters(final List<OptionItemFilter> filters) {
    this.filters = filters;
  }

}
