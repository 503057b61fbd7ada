/*
 * Maps SAVED_SEARCH rows to objects that carry a generated key and a required type string besides
 * the inherited account and internal id, read either by ORMLite or from a plain ResultSet.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.ResultSet;
import java.sql.SQLException;

@DatabaseTable(tableName = "SAVED_SEARCH")
public class SavedSearch extends AbstractAccountInternalId {

	public static final String SAVED_SEARCH = "SAVED_SEARCH";

	public static final String SAVED_SEARCH_ID = "SAVED_SEARCH_ID";

	public static final String SCRIPT_ID = "SCRIPT_ID";

	public static final String TYPE = "TYPE";

	@DatabaseField(generatedId = true, columnName = SAVED_SEARCH_ID)
	protected Long savedSearchId;

	@DatabaseField(canBeNull = false, columnName = TYPE)
	protected String type;

	public SavedSearch() {
		super();
	}

	public SavedSearch(Long savedSearchId, String internalId, String type) {
		this.savedSearchId = savedSearchId;
		this.internalId = internalId;
		this.type = type;
	}

	public SavedSearch(ResultSet result) throws SQLException {
		// getLong returns 0 for SQL NULL, so a missing id becomes 0 rather than null. Only the id
		// and internal id come from the row; type is left null.
		this(Long.valueOf(result.getLong("SAVED_SEARCH_ID")),
				result.getString("INTERNAL_ID"), null);
	}

	public Long getSavedSearchId() {
		return savedSearchId;
	}

	public void setSavedSearchId(Long savedSearchId) {
		this.savedSearchId = savedSearchId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
