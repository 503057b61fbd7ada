/*
 * Search field metadata that adds a type to the record-scoped internal id and builds labelled
 * display text, which it caches.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.talbemex.ide.core.Messages;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AbstractSearchField extends AbstractRecordInternalId {
	
	public AbstractSearchField()
	{ super();}
	
	public AbstractSearchField(String internalId)
	{ super(internalId);}
	
	public AbstractSearchField(
			Account account, Record record, String internalId, String name, String type, 
			String description, String origin
			)
	{
		super(account, record , internalId, name,  description, origin);
		this.type = type;
	}
	
	public AbstractSearchField(String internalId, String name, 
			String fieldType, String description, String origin)
	{
		super(null, null, internalId, name, description, origin);
		this.type = fieldType;
	}
	
	public static final String FIELD_TYPE = "FIELD_TYPE";
	
	@DatabaseField(columnName = FIELD_TYPE, canBeNull = false) 
	@XStreamAsAttribute
	protected String type;

	/**
	 * Reads each column under the given prefix: for example, prefix "F__" reads "F__INTERNAL_ID"
	 * and "F__FIELD_TYPE". Account and record stay null, so the caller sets them before saving,
	 * because both columns are declared non-null.
	 */
	public AbstractSearchField(ResultSet result, String prefix) throws SQLException {
		this(result.getString(prefix+"INTERNAL_ID"),
				result.getString(prefix+"NAME"),
				result.getString(prefix+FIELD_TYPE),
				result.getString(prefix+"DESC"),
				result.getString(prefix+AbstractAccountInternalId.ORIGIN)
		);
	}
	

	@Override
	public String getDetails() {
		// The null check makes details a lazy cache: the first call builds the text and later
		// calls return the stored string. Details leaves out an empty name, type or description.
		if (details == null) {
			Details d = new Details(new String[]{Messages.lbl_name, name}, 
					new String[]{Messages.lbl_type, type},
					new String[]{Messages.lbl_desc, description});
			details = d.getDetails();
		}
		return details;
	}
	

	public String getType()
	{return type;}

	public void setType(String type)
	{this.type = type;}
	
}
