/*
 * Persisted and XML-serialized filter condition tied to an OptionItem, holding an operator string
 * and a value. The main constructor lower-cases the value. Rows read from a result set go through
 * the same constructor, so their values are lowered too, while setFilterValue stores its argument
 * as given.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = "OPTION_ITEM_FILTER")
@XStreamAlias("filter")
public class OptionItemFilter {

  public static final String OPTION_ITEM_FILTER = "OPTION_ITEM_FILTER";
  public static final String FILTER_OP = "FILTER_OP";
  public static final String FILTER_VALUE = "FILTER_VALUE";
  public static final String OPTION_ITEM_ID = "OPTION_ITEM_ID";
  public static final String OPTION_ITEM_FILTER_ID = "OPTION_ITEM_FILTER_ID";
  public static final String PREFIX = "OPTION_ITEM_FILTER__";

  @DatabaseField(columnName = OPTION_ITEM_FILTER_ID, generatedId = true)
  @XStreamOmitField
  protected Long optionItemFilterId;

  /**
   * Non-null foreign column. The result-set constructor passes null here, so setOptionItem has to
   * run before such a filter is stored.
   */
  @DatabaseField(columnName = OPTION_ITEM_ID, foreign = true, canBeNull = false)
  @XStreamOmitField
  protected OptionItem optionItem;

  @DatabaseField(columnName = FILTER_VALUE, canBeNull = false)
  @XStreamAsAttribute
  protected String filterValue;

  @DatabaseField(columnName = FILTER_OP, canBeNull = false)
  @XStreamAsAttribute
  protected String filterOp;

  public OptionItemFilter() {
  }

  /**
   * @param optionItem
   * @param filterValue
   *          stored in lower case
   * @param filterOp
   */
  public OptionItemFilter(final OptionItem optionItem, final String filterValue,
      final String filterOp) {
    this.optionItem = optionItem;
    // Null and "" pass through unchanged. Any other value is lower-cased in the default locale;
    // for example, "ABC" becomes "abc".
    this.filterValue = !StringUtils.isEmpty(filterValue) ? filterValue.toLowerCase() : filterValue;
    this.filterOp = filterOp;
  }

  public OptionItemFilter(final ResultSet result) throws SQLException {
    // Reads "OPTION_ITEM_FILTER__FILTER_VALUE" and "OPTION_ITEM_FILTER__FILTER_OP" from the
    // current row. The id column is not read, so optionItemFilterId stays null.
    this(null,
        result.getString(PREFIX + FILTER_VALUE),
        result.getString(PREFIX + FILTER_OP));
  }

  /**
   * @return the optionItemFilterId
   */
  public Long getOptionItemFilterId() {
    return optionItemFilterId;
  }

  /**
   * @param optionItemFilterId
   *          the optionItemFilterId to set
   */
  public void setOptionItemFilterId(final Long optionItemFilterId) {
    this.optionItemFilterId = optionItemFilterId;
  }

  /**
   * @return the optionItem
   */
  public OptionItem getOptionItem() {
    return optionItem;
  }

  /**
   * @param optionItem
   *          the optionItem to set
   */
  public void setOptionItem(final OptionItem optionItem) {
    this.optionItem = optionItem;
  }

  /**
   * @return the filterValue
   */
  public String getFilterValue() {
    return filterValue;
  }

  /**
   * @param filterValue
   *          the filterValue to set
   */
  public void setFilterValue(final String filterValue) {
    // Unlike the constructor, no lower-casing happens here, so "ABC" stays "ABC".
    this.filterValue = filterValue;
  }

  /**
   * @return the filterOp
   */
  public String getFilterOp() {
    return filterOp;
  }

  /**
   * @param filterOp
   *          the filterOp to set
   */
  public void setFilterOp(final String filterOp) {
    this.filterOp = filterOp;
  }

}
