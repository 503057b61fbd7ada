/*
 * Parent-child link between two records, scoped to an account and an origin in the same way as
 * other account-owned rows. Both records, the account and the origin are required columns, and the
 * key is generated. Account and origin are left out of XML, while the two records are not marked
 * for omission.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@DatabaseTable(tableName="CUSTOM_RECORD_LINK")
public class CustomRecordLink {
	/**
	 * Evaluates to "CUSTOM_RECORD_LINK__"; qualifying the later constant by class name allows it
	 * to be used before its declaration.
	 */
	public static final String PREFIX = CustomRecordLink.CUSTOM_RECORD_LINK + "__";

	public static final String CUSTOM_RECORD_LINK = "CUSTOM_RECORD_LINK";
	
	public static final String CUSTOM_RECORD_LINK_ID = CUSTOM_RECORD_LINK + "_ID";
	
	public static final String CHILD_RECORD_ID = "CHILD_RECORD_ID";
	public static final String PARENT_RECORD_ID = "PARENT_RECORD_ID";
	
	/**
	 * These repeat the column names that AbstractAccountInternalId uses, so this table's account
	 * and origin columns have the same names as on other account-owned rows.
	 */
	public static final String ORIGIN = "ORIGIN";
	public static final String ACCOUNT_ID = "ACCOUNT_ID";
	@DatabaseField(columnName = CUSTOM_RECORD_LINK_ID, generatedId = true)
	protected Long customRecordLinkId;
	
	@DatabaseField(columnName = CHILD_RECORD_ID, canBeNull = false, foreign = true)
	protected Record childRecord;
	
	@DatabaseField(columnName = PARENT_RECORD_ID, canBeNull = false, foreign = true)
	protected Record parentRecord;
	
	@DatabaseField(columnName = ACCOUNT_ID, canBeNull = false, foreign = true)
	@XStreamOmitField
	protected Account account;
	
	@DatabaseField(columnName = ORIGIN, canBeNull = false) 
	@XStreamOmitField
	protected String origin;
	
	public CustomRecordLink()
	{}

	/**
	 * Takes the id directly; passing null leaves it to the generated key when ORMLite creates the
	 * row.
	 */
	public CustomRecordLink(Account account, Long customRecordLinkId, Record childRecord,
			Record parentRecord, String origin) {
		this.account = account;
		this.customRecordLinkId = customRecordLinkId;
		this.childRecord = childRecord;
		this.parentRecord = parentRecord;
		this.origin = origin;
	}
	
	public Long getCustomRecordLinkId() {
		return customRecordLinkId;
	}
	public void setCustomRecordLinkId(Long customRecordLinkId) {
		this.customRecordLinkId = customRecordLinkId;
	}
	public Record getChildRecord() {
		return childRecord;
	}
	public void setChildRecord(Record childRecord) {
		this.childRecord = childRecord;
	}
	public Record getParentRecord() {
		return parentRecord;
	}
	public void setParentRecord(Record parentRecord) {
		this.parentRecord = parentRecord;
	}
	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

}
