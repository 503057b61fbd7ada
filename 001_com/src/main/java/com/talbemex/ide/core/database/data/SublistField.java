/*
 * Maps one row of SUBLIST_FIELD, a field definition that belongs to one Sublist through the
 * required SUBLIST_ID foreign key, on top of the inherited name, type, required flag, description
 * and origin. Both the generated key and the sublist back-reference are omitted from XML. After
 * reading XML, the sublist must therefore be set again before the row can be inserted.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.sql.SQLException;

@DatabaseTable(tableName = SublistField.SUBLIST_FIELD)
public class SublistField extends AbstractField {

	public static final String SUBLIST_FIELD = "SUBLIST_FIELD";
	public static final String SUBLIST_ID = "SUBLIST_ID";
	public static final String SUBLIST_FIELD_ID = "SUBLIST_FIELD_ID";
	public static final String PREFIX = "SUBLIST_FIELD__";
	public static final String PREFIX_SUBRECORD = "SUBRECORD_" + PREFIX;

	@DatabaseField(columnName = SUBLIST_FIELD_ID, generatedId = true)
	@XStreamOmitField
	protected Long sublistFieldId;

	/**
	 * Declared not null, so a SublistField built without a Sublist cannot be stored until
	 * setSublist is called.
	 */
	@DatabaseField(columnName = SUBLIST_ID, foreign = true, canBeNull = false)
	@XStreamOmitField
	protected Sublist sublist;

	public SublistField() {
		super();
	}

	public SublistField(String internalId) {
		super(internalId);
	}

	public SublistField(Account account, Record record, Sublist sublist, String internalId, String name, String type, boolean required,
			String description, String origin) {
		super(account, record, internalId, name, type, required, description, origin);
		this.sublist = sublist;
	}

	/**
	 * Leaves account, record and sublist null; the ResultSet constructor delegates here.
	 */
	public SublistField(String internalId, String name, String type, boolean required, String description, String origin) {
		super(null, null, internalId, name, type, required, description, origin);
	}

	public SublistField(ResultSet result, String prefix) throws SQLException {
		// IS_REQUIRED is true only for the exact string Y; N, lower-case y or SQL NULL all give
		// false. With prefix PREFIX the columns read are SUBLIST_FIELD__INTERNAL_ID,
		// SUBLIST_FIELD__NAME, SUBLIST_FIELD__FIELD_TYPE and so on.
		this(result.getString(prefix + "INTERNAL_ID"), result.getString(prefix + "NAME"), result.getString(prefix + "FIELD_TYPE"), "Y".equals(result
				.getString(prefix + "IS_REQUIRED")), result.getString(prefix + "DESC"), result.getString(prefix + "ORIGIN"));
	}

	public Long getSublistFieldId() {
		return sublistFieldId;
	}

	public void setSublistFieldId(Long sublistFieldId) {
		this.sublistFieldId = sublistFieldId;
	}

	public Sublist getSublist() {
		return sublist;
	}

	public void setSublist(Sublist sublist) {
		this.sublist = sublist;
	}
}
