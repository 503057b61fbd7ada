/*
 * Join row that attaches one record to another through two required foreign keys, with an id the
 * database generates. The static helper reads attached record ids from a query result into a
 * record's attach list.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.ResultSet;
import java.sql.SQLException;

@DatabaseTable(tableName="ATTACH_RECORD")
public class AttachRecord {

	/**
	 * Evaluates to "ATTACH_RECORD__"; the later constant can be used here because it is qualified
	 * by the class name.
	 */
	public static final String PREFIX = AttachRecord.ATTACH_RECORD + "__";
	public static final String PREFIX_ATTACH_FROM = "ATTACH_FROM__";
	
	public static final String ATTACH_RECORD = "ATTACH_RECORD";
	
	public static final String ATTACH_RECORD_ID = ATTACH_RECORD + "_ID";
	
	public static final String ATTACH_FROM_RECORD_ID = "ATTACH_FROM_RECORD_ID";
	public static final String ATTACH_TO_RECORD_ID = "ATTACH_TO_RECORD_ID";
	
	@DatabaseField(columnName = ATTACH_RECORD_ID, generatedId = true)
	protected Long attachRecordId;
	
	@DatabaseField(columnName = ATTACH_FROM_RECORD_ID, canBeNull = false, foreign = true)
	protected Record attachFromRecord;
	
	@DatabaseField(columnName = ATTACH_TO_RECORD_ID, canBeNull = false, foreign = true)
	protected Record attachToRecord;
	
	public AttachRecord() 
	{}
	
	public AttachRecord(Long attachRecordId, Record attachFromRecord, Record attachToRecord) 
	{
		this.attachRecordId = attachRecordId;
		this.attachFromRecord = attachFromRecord;
		this.attachToRecord = attachToRecord;
	}
	
	public Record getAttachFromRecord() {
		return attachFromRecord;
	}
	public void setAttachFromRecord(Record attachFromRecord) {
		this.attachFromRecord = attachFromRecord;
	}

	public Record getAttachToRecord() {
		return attachToRecord;
	}
	public void setAttachToRecord(Record attachToRecord) {
		this.attachToRecord = attachToRecord;
	}

	
	public Long getAttachRecordId() {
		return attachRecordId;
	}
	public void setAttachRecordId(Long attachRecordId) {
		this.attachRecordId = attachRecordId;
	}
	
	public static void setAttachRecord(Record rec, ResultSet result) throws SQLException
	{
		// Advances the cursor from its current position to the end, so rows already read are
		// skipped and a second call on the same set adds nothing.
		while (result.next()) {
			// Only the attached record's internal id is read, not a Record object, so the record's
			// attach list receives strings.
			String to = result.getString("RECORD__INTERNAL_ID");
			rec.getAttachRecord().add(to);
		}
	}
}
