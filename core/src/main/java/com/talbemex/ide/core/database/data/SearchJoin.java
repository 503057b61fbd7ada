/*
 * Adds three optional string columns to the record-scoped base class. XStream writes them as
 * short-named attributes and omits the generated key. Rows come either through ORMLite or through
 * the ResultSet constructor, which reads fixed column names starting with "SEARCH_JOIN__".
 * getDetails builds a labeled summary once and keeps it in the details field.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talbemex.ide.core.Messages;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SearchJoin is a data binding class for the SEARCH_JOIN table.<br>
 * Besides the join description it holds the "actual" name and internal id of
 * the search join.
 */
@DatabaseTable(tableName = "SEARCH_JOIN")
@XStreamAlias("searchJoin")
public class SearchJoin extends AbstractRecordInternalId {

	public static final String SEARCH_JOIN = "SEARCH_JOIN";

	public static final String ACTUAL_JOIN_INTERNAL_ID = "ACTUAL_JOIN_INTERNAL_ID";

	/**
	 * Evaluates to "SEARCH_JOIN__", the same prefix written literally into the ResultSet
	 * constructor's column names.
	 */
	public static final String PREFIX = (new StringBuilder(SEARCH_JOIN).
			append("__").toString());

	public static final String JOIN_DESC = "JOIN_DESC";

	public static final String SEARCH_JOIN_ID = "SEARCH_JOIN_ID";

	public static final String ACTUAL_JOIN_NAME = "ACTUAL_JOIN_NAME";

	@DatabaseField(generatedId = true, columnName = SEARCH_JOIN_ID)
	@XStreamOmitField
	protected Long searchJoinId;

	/**
	 * None of the three join columns sets canBeNull=false, so each may be null. The alias renames
	 * the XML attribute to joinDesc.
	 */
	@DatabaseField(columnName = JOIN_DESC)
	@XStreamAsAttribute
	@XStreamAlias("joinDesc")
	protected String joinDescription;

	@DatabaseField(columnName = ACTUAL_JOIN_NAME)
	@XStreamAsAttribute
	@XStreamAlias("actualName")
	protected String actualJoinName;

	@DatabaseField(columnName = ACTUAL_JOIN_INTERNAL_ID)
	@XStreamAsAttribute
	@XStreamAlias("actualId")
	protected String actualJoinInternalId;

	public SearchJoin() {
		super();
	}

	public SearchJoin(String internalId) {
		super(internalId);
	}

	public SearchJoin(String internalId, String name, String joinDescription, String actualJoinName,
			String actualInternalId, String description, String origin) {

		// Passes null account and record, so a join built this way is tied to neither.
		this(null, null, internalId, name, joinDescription, actualJoinName,
				actualInternalId, description, origin);
	}

	public SearchJoin(Account account, Record record, String internalId, String name,
			String joinDescription, String actualJoinName, String actualInternalId,
			String description, String origin) {

		// The base class takes the shared columns, and the three join strings are assigned
		// afterwards.
		super(account, record, internalId, name, description, origin);

		this.joinDescription = joinDescription;
		this.actualJoinName = actualJoinName;
		this.actualJoinInternalId = actualInternalId;
	}

	public SearchJoin(ResultSet result) throws SQLException {
		// The column names are fixed, unlike RecordField's prefix parameter, so the query must
		// label its columns exactly this way. A missing label makes getString throw SQLException.
		this(result.getString("SEARCH_JOIN__INTERNAL_ID"), result
				.getString("SEARCH_JOIN__NAME"), result
				.getString("SEARCH_JOIN__JOIN_DESC"), result
				.getString("SEARCH_JOIN__ACTUAL_JOIN_NAME"), result
				.getString("SEARCH_JOIN__ACTUAL_JOIN_INTERNAL_ID"), result
				.getString("SEARCH_JOIN__DESC"), result
				.getString("SEARCH_JOIN__ORIGIN"));
	}

	public Long getSearchJoinId() {
		return searchJoinId;
	}

	public void setSearchJoinId(Long searchJoinId) {
		this.searchJoinId = searchJoinId;
	}

	public String getJoinDescription() {
		return joinDescription;
	}

	public void setJoinDescription(String joinDescription) {
		this.joinDescription = joinDescription;
	}

	@Override
	public String getDetails() {
		if (this.details == null) {
			// The summary shows name, join description, actual name and description, but not the
			// actual internal id. It is built once, and later setter calls do not change it until
			// details is cleared.
			Details d = new Details(new String[] { Messages.lbl_name, name },
					new String[] { Messages.lbl_join_desc, joinDescription },
					new String[] { Messages.lbl_actual_join_name, actualJoinName },
					new String[] { Messages.lbl_desc, description });
			this.details = d.getDetails();
		}
		return this.details;
	}

	public String getActualJoinName() {
		return actualJoinName;
	}

	public void setActualJoinName(String actualJoinName) {
		this.actualJoinName = actualJoinName;
	}

	public String getActualJoinInternalId() {
		return actualJoinInternalId;
	}

	public void setActualJoinInternalId(String actualJoinInternalId) {
		this.actualJoinInternalId = actualJoinInternalId;
	}

}
