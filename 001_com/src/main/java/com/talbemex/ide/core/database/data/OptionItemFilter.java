/*
 * One filter of an option item, stored in OPTION_ITEM_FILTER with a foreign key to the item and
 * written to XML as a filter element that carries its value and operator as attributes. Both
 * constructors that take values store the filter value in lower case.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

@DatabaseTable(tableName="OPTION_ITEM_FILTER")
@XStreamAlias("filter")
public class OptionItemFilter {

	public static final String OPTION_ITEM_FILTER = "OPTION_ITEM_FILTER";
	public static final String FILTER_OP = "FILTER_OP";
	public static final String FILTER_VALUE = "FILTER_VALUE";
	public static final String OPTION_ITEM_ID = "OPTION_ITEM_ID";
	
	public static final String OPTION_ITEM_FILTER_ID = OPTION_ITEM_FILTER + "_ID";
	
	/**
	 * Column prefix used by the result-set constructor, for example
	 * "OPTION_ITEM_FILTER__FILTER_OP".
	 */
	public static final String PREFIX = OPTION_ITEM_FILTER + "__";

	@DatabaseField(columnName = OPTION_ITEM_FILTER_ID, generatedId = true)
	@XStreamOmitField
	protected Long optionItemFilterId;
	
	@DatabaseField(columnName = OPTION_ITEM_ID, canBeNull = false, foreign = true)
	@XStreamOmitField
	protected OptionItem optionItem;
	
	@DatabaseField(columnName = FILTER_VALUE, canBeNull = false)
	@XStreamAsAttribute
	protected String filterValue;
	
	@DatabaseField(columnName = FILTER_OP, canBeNull = false)
	@XStreamAsAttribute
	protected String filterOp;
	
	public OptionItemFilter()
	{}
	
	public OptionItemFilter(OptionItem optionItem, String filterValue, String filterOp)
	{
		this.optionItem = optionItem;
		// Non-empty values are lower-cased, so "Foo" becomes "foo". Null and "" are kept as given,
		// because StringUtils.isEmpty is true for both.
		this.filterValue = !StringUtils.isEmpty(filterValue) ? filterValue.toLowerCase() : filterValue;
		this.filterOp = filterOp;
	}
	
	public OptionItemFilter(ResultSet result) throws SQLException
	{
		// The item is left null, so the caller must link it before the row can be saved under the
		// non-null OPTION_ITEM_ID column.
		this(null, result.getString(PREFIX + FILTER_VALUE), result.getString(PREFIX + FILTER_OP));
	}

	public Long getOptionItemFilterId() {
		return optionItemFilterId;
	}

	public void setOptionItemFilterId(Long optionItemFilterId) {
		this.optionItemFilterId = optionItemFilterId;
	}
	
	public OptionItem getOptionItem() {
		return optionItem;
	}

	public void setOptionItem(OptionItem optionItem) {
		this.optionItem = optionItem;
	}

	public String getFilterValue() {
		return filterValue;
	}

	/**
	 * Stores the value as given, without the lower-casing that the constructor applies.
	 */
	public void setFilterValue(String columnValue) {
		this.filterValue = columnValue;
	}

	public String getFilterOp() {
		return filterOp;
	}

	public void setFilterOp(String columnOp) {
		this.filterOp = columnOp;
	}

}
