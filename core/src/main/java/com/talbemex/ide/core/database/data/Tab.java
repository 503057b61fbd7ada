/*
 * Maps one row of the TAB table: an internal id, name and description belonging to one Record
 * through the required RECORD_ID foreign key. The Record link and the generated key are left out
 * of XML. The ResultSet constructor reads from fixed TAB__ prefixed columns.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.sql.SQLException;

@DatabaseTable(tableName = Tab.TAB)
@XStreamAlias("tab")
public class Tab extends AbstractInternalId {

	public static final String TAB = "TAB";
	public static final String PREFIX = "TAB__";
	public static final String RECORD_ID = "RECORD_ID";
	public static final String TAB_ID = "TAB_ID";

	@DatabaseField(columnName = TAB_ID, generatedId = true)
	@XStreamOmitField
	protected Long tabId;

	/**
	 * Must be set, through the constructor taking a Record or through a setter, before ORMLite can
	 * insert the row.
	 */
	@DatabaseField(columnName = RECORD_ID, foreign = true, canBeNull = false)
	@XStreamOmitField
	protected Record record;

	public Tab() {
		super();
	}

	public Tab(String internalId) {
		super(internalId);
	}

	public Tab(String internalId, String name, String description) {
		super(internalId, name, description);
	}

	public Tab(Record record, String internalId, String name, String description) {
		super(internalId, name, description);
		this.record = record;
	}

	/**
	 * Always uses PREFIX, reading TAB__INTERNAL_ID, TAB__NAME and TAB__DESC; record stays null.
	 */
	public Tab(ResultSet result) throws SQLException {
		this(result.getString(PREFIX + "INTERNAL_ID"), result.getString(PREFIX + "NAME"), result
				.getString(PREFIX + "DESC"));
	}

	public Long getTabId() {
		return tabId;
	}

	public void setTabId(Long tabId) {
		this.tabId = tabId;
	}
}
