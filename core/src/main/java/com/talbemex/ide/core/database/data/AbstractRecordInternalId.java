/*
 * Ties an account-scoped internal id to its owning record through a required foreign RECORD_ID
 * column, which is left out of XML.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public abstract class AbstractRecordInternalId extends AbstractAccountInternalId {
	
	public static final String RECORD_ID = "RECORD_ID";
	
	@DatabaseField(columnName = RECORD_ID, foreign = true, canBeNull = false)
	@XStreamOmitField
	protected Record record;
	
	
	public AbstractRecordInternalId() {
		super();
	}


	public AbstractRecordInternalId(String internalId) {
		super(internalId);
	}
	
	/**
	 * Leaves both record and account null; each must be set before saving because both columns are
	 * non-null.
	 */
	public AbstractRecordInternalId(String internalId, String name,  String description, String origin) {
		super(internalId, name, description, origin);
	}

	public AbstractRecordInternalId(	
			Account account, Record record, String internalId, String name, 
			String description, String origin) {
		super(account, internalId, name, description, origin);
		this.record = record;
	}

		
	public Record getRecord() {
		return record;
	}
	
	public void setRecord(Record record) {
		this.record = record;
	}
}
