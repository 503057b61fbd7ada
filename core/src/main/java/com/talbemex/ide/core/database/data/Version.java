/*
 * Maps the VERSION table's schema version number and last-update date, and keeps the date as
 * formatted text in a String column. Callers can pass the text directly, pass a Date to be
 * formatted, or pass a ResultSet row with VERSION__ prefixed columns.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Schema version of the local database and the date it was last updated.
 */
@DatabaseTable(tableName = Version.VERSION)
public class Version {

	/**
	 * Pattern for updateDate: two-digit day, abbreviated month name and four-digit year, separated
	 * by hyphens.
	 */
	public static final String DD_MMM_YYYY = "dd-MMM-yyyy";
	public static final String VERSION = "VERSION";
	public static final String PREFIX = "VERSION__";
	public static final String UPDATE_DATE = "UPDATE_DATE";
	public static final String SCHEMA_VERSION = "SCHEMA_VERSION";

	@DatabaseField(columnName = SCHEMA_VERSION, canBeNull = false)
	protected Long schemaVersion;

	@DatabaseField(columnName = UPDATE_DATE, canBeNull = false)
	protected String updateDate;

	public Version() {
	}

	public Version(Long schemaVersion, String date) {
		this.schemaVersion = schemaVersion;
		this.updateDate = date;
	}

	public Version(Long schemaVersion, Date date) {
		this.schemaVersion = schemaVersion;
		// A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
		// keeps the month abbreviation in English whatever the default locale is.
		SimpleDateFormat format = new SimpleDateFormat(DD_MMM_YYYY, Locale.US);
		// Stringify
		this.updateDate = format.format(date);
	}

	public Version(ResultSet result) throws SQLException {
		// getLong returns 0 for a SQL NULL, so a missing schema version becomes 0 rather than
		// null.
		this(result.getLong(PREFIX + SCHEMA_VERSION), result.getString(PREFIX + UPDATE_DATE));
	}

	public Long getSchemaVersion() {
		return schemaVersion;
	}

	public void setSchemaVersion(Long schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
