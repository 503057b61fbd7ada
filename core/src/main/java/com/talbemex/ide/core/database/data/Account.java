/*
 * Account row with a generated key, a required UUID and a custom-record flag. It can be built
 * through ORMLite or from a joined result set whose columns carry the ACCOUNT__ prefix.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talbemex.ide.core.database.BooleanPersister;

import java.sql.ResultSet;
import java.sql.SQLException;

@DatabaseTable(tableName="ACCOUNT")
public class Account {
	public static final String YES = "Y";
	/** column prefix used when reading account columns from a joined result set */
	public static final String PREFIX = Account.ACCOUNT + "__";
	
	public static final String HAS_CUSTOM_RECORD 	= "HAS_CUSTOM_RECORD";
	public static final String UUID 				= "UUID";
	public static final String ACCOUNT_ID = "ACCOUNT_ID";
	
	/**
	 * PREFIX above reads this constant through the class name, which Java allows for a constant
	 * declared later, so PREFIX is "ACCOUNT__".
	 */
	public static final String ACCOUNT = "ACCOUNT";
	
	@DatabaseField(columnName = ACCOUNT_ID, generatedId = true)
	protected Long accountId;
	
	@DatabaseField(columnName = UUID, canBeNull = false)
	protected String uuid;
	
	@DatabaseField(columnName = HAS_CUSTOM_RECORD, canBeNull = false, persisterClass = BooleanPersister.class)
	protected boolean hasCustomRecord;
	
	public Account()
	{}
	
	public Account(String uuid)
	{ this.uuid = uuid;}
	
	public Account(ResultSet result) throws SQLException {
		// JDBC getLong returns 0 for a SQL NULL key. The flag is true only when the column holds
		// exactly "Y", so null, "N" or "y" all give false.
		this(
				result.getLong(PREFIX + ACCOUNT_ID),
				result.getString(PREFIX + UUID),
				YES.equals(result.getString(PREFIX + HAS_CUSTOM_RECORD)));
	}


	/**
	 * The primitive id is boxed, so an account built here never has a null id.
	 */
	public Account(long accountId, String uuId, boolean hasCustomRecord) {
		this.accountId = accountId;
		this.uuid = uuId;
		this.hasCustomRecord = hasCustomRecord;
	}

	public Long getAccountId() {
		return accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	public String getUUID() {
		return uuid;
	}
	public void setUUID(String uuId) {
		uuid = uuId;
	}
	public boolean hasCustomRecord() {
		return hasCustomRecord;
	}
	
	public void setHasCustomRecord(boolean hasCustomRecord) {
		this.hasCustomRecord = hasCustomRecord;
	}
	
}
