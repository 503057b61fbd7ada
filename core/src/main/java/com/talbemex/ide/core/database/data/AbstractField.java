/*
 * Base for record fields that adds a type and a required flag, both stored as non-null columns and
 * written as XML attributes. It builds cached display text from the name, type, required flag and
 * description.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.database.BooleanPersister;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public abstract class AbstractField extends AbstractRecordInternalId {
	
	public static final String IS_REQUIRED = "IS_REQUIRED";
	
	/**
	 * Stored through BooleanPersister instead of the default boolean mapping.
	 */
	@DatabaseField(columnName = IS_REQUIRED, canBeNull = false, persisterClass = BooleanPersister.class) 
	@XStreamAsAttribute
	protected boolean required; 
	
	public static final String FIELD_TYPE = "FIELD_TYPE";
	
	@DatabaseField(columnName = FIELD_TYPE, canBeNull = false) 
	@XStreamAsAttribute
	protected String type;

	
	public AbstractField()
	{ super();}
	
	public AbstractField(String internalId)
	{ super(internalId);}
	
	/**
	 * Leaves type null and required false; type must be set before saving because its column is
	 * non-null.
	 */
	public AbstractField(String internalId, String name, 
			String description, String origin)
	{
		super(internalId, name, description, origin);
	}
	
	public AbstractField(Account account, Record record, String internalId, String name, 
			String type, boolean required, String description, String origin)
	{
		super(account, record , internalId, name,  description, origin);
		this.type = type;
		this.required = required;
	}
	
	@Override
	public String getDetails() {
		if (details == null) {
			// String.valueOf gives "true" or "false", never an empty string, so the required entry
			// always appears, while an empty name, type or description is dropped.
			Details d = new Details(new String[]{Messages.lbl_name, name}, 
					new String[]{Messages.lbl_type, type},
					new String[]{Messages.lbl_required, String.valueOf(required)},
					new String[]{Messages.lbl_desc, description});
			details = d.getDetails();
		}
		return details;
	}

	public String getType()
	{return type;}

	public void setType(String type)
	{this.type = type;}
	
	public boolean isRequired()
	{return required;}

	public void setRequired(boolean required)
	{this.required = required;}
	

}
