/*
 * Maps one row of SUBRECORD_LINK, which ties a parent Record to another Record used as its
 * subrecord, together with an optional RecordField and an optional SublistField. record and
 * subrecord are required foreign keys into the Record table, while recordField and sublistField
 * may each be null. The constructor accepts any combination of these and checks none of them.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SubrecordLink.SUBRECORD_LINK)
public class SubrecordLink {

	public static final String SUBRECORD_LINK = "SUBRECORD_LINK";
	public static final String SUBRECORD_RECORD_ID = "SUBRECORD_RECORD_ID";
	public static final String RECORD_FIELD_ID = "RECORD_FIELD_ID";
	public static final String SUBLIST_FIELD_ID = "SUBLIST_FIELD_ID";
	public static final String RECORD_ID = "RECORD_ID";
	public static final String SUBRECORD_LINK_ID = "SUBRECORD_LINK_ID";

	/**
	 * The database assigns this on insert; it is null on objects not yet stored.
	 */
	@DatabaseField(columnName = SUBRECORD_LINK_ID, generatedId = true)
	protected Long subrecordLinkId;

	@DatabaseField(columnName = RECORD_ID, foreign = true, canBeNull = false)
	protected Record record;

	@DatabaseField(columnName = SUBLIST_FIELD_ID, foreign = true)
	protected SublistField sublistField;

	@DatabaseField(columnName = RECORD_FIELD_ID, foreign = true)
	protected RecordField recordField;

	/**
	 * A second foreign key into the Record table, separate from RECORD_ID, so one Record can be a
	 * parent in some links and a subrecord in others.
	 */
	@DatabaseField(columnName = SUBRECORD_RECORD_ID, foreign = true, canBeNull = false)
	protected Record subrecord;

	/**
	 * No-argument constructor that ORMLite needs to build instances when it reads rows.
	 */
	public SubrecordLink() {
	}

	public SubrecordLink(Record record, RecordField recordField, SublistField sublistField, Record subrecord) {
		this.record = record;
		this.recordField = recordField;
		this.sublistField = sublistField;
		this.subrecord = subrecord;
	}

	public Long getSubrecordLinkId() {
		return subrecordLinkId;
	}

	public void setSubrecordLinkId(Long subrecordLinkId) {
		this.subrecordLinkId = subrecordLinkId;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	public SublistField getSublistField() {
		return sublistField;
	}

	public void setSublistField(SublistField sublistField) {
		this.sublistField = sublistField;
	}

	public RecordField getRecordField() {
		return recordField;
	}

	public void setRecordField(RecordField recordField) {
		this.recordField = recordField;
	}

	public Record getSubrecord() {
		return subrecord;
	}

	public void setSubrecord(Record subrecord) {
		this.subrecord = subrecord;
	}

}
