/*
 * Binds one RECORD_TYPE row, a short code string tied by foreign key to a Record. The static
 * setRecordType reads such rows from a result set and sets the matching boolean on the given
 * Record for each code it knows, logging any other. The instance fields only mirror the table
 * columns for ORMLite.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talbemex.ide.util.Log;

import java.sql.ResultSet;

/**
 * RecordType is a data binding class for the RECORD_TYPE table.<br>
 * Each row holds one type flag of a Record.
 */
@DatabaseTable(tableName = "RECORD_TYPE")
public class RecordType {

	public static final String RECORD_TYPE = "RECORD_TYPE";

	public static final String RECORD_TYPE_ID = "RECORD_TYPE_ID";

	public static final String RECORD_ID = "RECORD_ID";

	public static final String PREFIX = (new StringBuilder(RECORD_TYPE).
			append("__").toString());

	/**
	 * These codes are the values stored in the RECORD_TYPE column.
	 */
	public static final String RECORD = "REC";

	public static final String SEARCH_RECORD = "SEA";

	public static final String SUBRECORD = "SUB";

	public static final String APPLIED_TO_RECORD = "APP";

	public static final String DISPLAY_IN_BROWSER = "DIS";

	public static final String DUPLICATE_RECORD = "DUP";

	public static final String TRANSFORM_RECORD = "TRAN";

	/**
	 * setRecordType has no branch for this code or the three after it, so rows carrying them reach
	 * the logging branch.
	 */
	public static final String VOIDABLE_RECORD = "VOID";

	public static final String COPY_RECORD = "COPY";

	public static final String CREATE_RECORD = "NEW";

	public static final String DELETE_RECORD = "DEL";

	@DatabaseField(generatedId = true, columnName = RECORD_TYPE_ID)
	protected Long recordTypeId;

	/**
	 * As a foreign field, only the Record's id is stored in RECORD_ID.
	 */
	@DatabaseField(canBeNull = false, columnName = RECORD_ID, foreign = true)
	protected Record record;

	@DatabaseField(canBeNull = false, columnName = RECORD_TYPE)
	protected String recordType;

	public RecordType() {
		super();
	}

	public RecordType(Long recordTypeId, Record record, String recordType) {
		this.recordTypeId = recordTypeId;
		this.record = record;
		this.recordType = recordType;
	}

	/**
	 * Consumes the result set from its current position to the end. Flags are only ever set to
	 * true, never cleared, so flags set earlier stay set. For rows "REC" and "SEA",
	 * setRecord(true) and setSearchRecord(true) are called.
	 */
	public static void setRecordType(Record rec, ResultSet result) throws Exception {

		while (result.next()) {
			String type = result.getString("RECORD_TYPE");

			// Calling equals on the constant means a null column value falls through to the log
			// branch without a NullPointerException.
			if (RECORD.equals(type)) {
				rec.setRecord(true);
			} else if (SEARCH_RECORD.equals(type)) {
				rec.setSearchRecord(true);
			} else if (SUBRECORD.equals(type)) {
				rec.setSubrecord(true);
			} else if (APPLIED_TO_RECORD.equals(type)) {
				rec.setAppliedToRecord(true);
			} else if (DISPLAY_IN_BROWSER.equals(type)) {
				rec.setDisplayInBrowser(true);
			} else if (DUPLICATE_RECORD.equals(type)) {
				rec.setDuplicateRecord(true);
			} else if (TRANSFORM_RECORD.equals(type)) {
				rec.setTransformRecord(true);
			} else {
				Log.error("Unknown Record Type {0} in RecordType.setRecordType", type);
			}
		}
	}

	public Long getRecordTypeId() {
		return recordTypeId;
	}

	public void setRecordTypeId(Long recordTypeId) {
		this.recordTypeId = recordTypeId;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

}
