/*
 * Adds the owning account and an origin string to an internal id. Both are required database
 * columns but are left out of XML, as is the cached details text that subclasses build.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public abstract class AbstractAccountInternalId extends AbstractInternalId {

	public static final String ORIGIN 		= "ORIGIN";

	@DatabaseField(columnName = ORIGIN, canBeNull = false) 
	@XStreamOmitField
	protected String origin;
	public static final String ACCOUNT_ID 	= "ACCOUNT_ID";
	
	@DatabaseField(columnName = ACCOUNT_ID, foreign = true, canBeNull = false)
	@XStreamOmitField
	protected Account account;
	/**
	 * Holds the display text that subclasses build in getDetails; null means it has not been built
	 * yet.
	 */
	@XStreamOmitField
	protected String details;
	
	public AbstractAccountInternalId()
	{ super();}
	
	public AbstractAccountInternalId(String internalId)
	{ super(internalId);}

	/**
	 * Leaves account null, so it must be set before the row is stored.
	 */
	public AbstractAccountInternalId(String internalId, String name,  
			String description, String origin)
	{
		super(internalId, name, description);
		this.origin = origin;
	}
	
	public AbstractAccountInternalId(Account account, String internalId, String name,  
			String description, String origin)
	{
		super(internalId, name, description);
		this.account = account;
		this.origin = origin;
	}
	
	public String getOrigin()
	{return origin;}

	public void setOrigin(String origin)
	{this.origin = origin;}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

}
