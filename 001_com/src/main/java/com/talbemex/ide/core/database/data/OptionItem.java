/*
 * One selectable item of an Option, stored in OPTION_ITEM with a foreign key to its option and
 * written to XML as an item element with its filters nested inside. Each constructor that takes an
 * internal id also stores a lower-cased copy, so the id can be read back in either form; the
 * no-arg constructor leaves that copy unset. Display details are parsed from the description once
 * and then cached.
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

@DatabaseTable(tableName="OPTION_ITEM")
@XStreamAlias("item")
public class OptionItem extends AbstractInternalId {

	public static final String OPTION_ITEM = "OPTION_ITEM";
	public static final String OPTION_ID = "OPTION_ID";
	
	public static final String OPTION_ITEM_ID = "OPTION_ITEM" + "_ID";
	
	/**
	 * Column prefix for joined result sets, for example "OPTION_ITEM__DESC".
	 */
	public static final String PREFIX = OPTION_ITEM + "__";
	
	/** lower-cased copy of the internal id */
	public static final String INTERNAL_ID_LOWER_CASE = "INTERNAL_ID_LOWER_CASE";
	
	@DatabaseField(columnName = OPTION_ITEM_ID, generatedId = true)
	@XStreamOmitField
	protected Long optionItemId;
	
	@DatabaseField(columnName = OPTION_ID, canBeNull = false, foreign = true)
	@XStreamOmitField
	protected Option option;
	
	@DatabaseField(columnName = INTERNAL_ID_LOWER_CASE, canBeNull = false)
	@XStreamOmitField
	protected String internalIdLowerCase;
	
	/**
	 * This field has no database column: filters are stored in OPTION_ITEM_FILTER and point back
	 * to the item. In XML each filter is written directly as a filter element, with no wrapping
	 * element.
	 */
	@XStreamImplicit(itemFieldName="filter")
	protected List<OptionItemFilter> filters = new ArrayList<OptionItemFilter>();
	
	public OptionItem()
	{}
	
	public OptionItem(String internalId)
	{
		super(internalId);
		updateInternalIdLowerCase(internalId);
	}
	
	public OptionItem(Option option, String internalId, String name, String description)
	{
		super(internalId, name, description);
		this.option = option;
		updateInternalIdLowerCase(internalId);
	}
	
	protected void updateInternalIdLowerCase(String internalId)
	{
		// A null id leaves the lower-cased copy as it was instead of failing.
		if (internalId != null) {
			this.internalIdLowerCase = internalId.toLowerCase();
		}
	}
	
	public OptionItem(String internalId, String description)
	{
		super(internalId, internalId, description);
		updateInternalIdLowerCase(internalId);
	}
	
	/**
	 * When isLowerCase is true, the internal id is read from OPTION_ITEM__INTERNAL_ID_LOWER_CASE,
	 * so the id and the name (which the two-argument constructor copies from it) are both lower
	 * case.
	 */
	public OptionItem(ResultSet result, boolean isLowerCase) throws SQLException 
	{
		this(result.getString(PREFIX + (isLowerCase ? INTERNAL_ID_LOWER_CASE : "INTERNAL_ID")), result.getString(PREFIX + "DESC"));
	}
	
	/**
	 * Description is expected as "label:value" pairs separated by "|", e.g. "a:1|b:2" gives two
	 * entries; a line without a value after ":" is shown with an empty value, and text after a
	 * second ":" is dropped.
	 */
	@Override
	public String getDetails() {
		if (details == null) {
			if (description != null) {
				StringBuilder sb = new StringBuilder(100);
				// The bar is escaped because split takes a regular expression, in which a bare "|"
				// matches empty text. An empty description still yields one entry with an empty
				// label.
				String[] lines = description.split("\\|");
				for (String line : lines) {
					String[] items = line.split(":");
					sb.append(Messages.bind(Messages.lbl_field_desc, new String[]{
							Messages.label(items[0]),
							items.length > 1 ? items[1] : ""
					}));
				}
				details = sb.toString();
			} else {
				// Caching an empty string marks the details as built, so later calls skip the null
				// check.
				details = "";
			}
		}
		return details;
	}

	public Long getOptionItemId() {
		return optionItemId;
	}
	
	public void setOptionItemId(Long optionItemId) {
		this.optionItemId = optionItemId;
	}
	
	public Option getOption() {
		return option;
	}
	
	public void setOption(Option option) {
		this.option = option;
	}

	public List<OptionItemFilter> getFilters() {
		return filters;
	}

	public void setFilters(List<OptionItemFilter> filters) {
		this.filters = filters;
	}

}
