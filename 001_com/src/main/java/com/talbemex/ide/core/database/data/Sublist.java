/*
 * Maps one row of the SUBLIST table through ORMLite and one sublist element through XStream. It
 * adds a type string and an insertion-ordered set of SublistField children to the inherited id,
 * name, description and origin. Rows are read either by ORMLite or by the ResultSet constructor,
 * which reads columns under a prefix the caller chooses. getDetails turns name, type and
 * description into a cached summary.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talbemex.ide.core.Messages;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.util.LinkedHashSet;
import java.util.Set;

@DatabaseTable(tableName = Sublist.SUBLIST)
@XStreamAlias("sublist")
public class Sublist extends AbstractRecordInternalId {

	public static final String SUBLIST = "SUBLIST";
	public static final String SUBLIST_TYPE = "SUBLIST_TYPE";
	public static final String SUBLIST_ID = "SUBLIST_ID";
	public static final String PREFIX = "SUBLIST__";
	/**
	 * Evaluates to "SUBRECORD_SUBLIST__".
	 */
	public static final String PREFIX_SUBRECORD = "SUBRECORD_" + PREFIX;

	/**
	 * The database assigns this on insert and it is left out of XML, so exported sublists carry no
	 * local key.
	 */
	@DatabaseField(columnName = SUBLIST_ID, generatedId = true)
	@XStreamOmitField
	protected Long sublistId;

	@DatabaseField(columnName = SUBLIST_TYPE)
	@XStreamAsAttribute
	protected String type;

	/**
	 * Has no DatabaseField mapping, so ORMLite neither stores nor loads it. In XML each member
	 * appears as a repeated field element directly under sublist, with no wrapping list element.
	 */
	@XStreamImplicit(itemFieldName = "field")
	protected Set<SublistField> fields = new LinkedHashSet<SublistField>();

	public Sublist() {
		super();
	}

	public Sublist(String internalId) {
		super(internalId);
	}

	public Sublist(Account account, Record record, String internalId, String name, String type, String description, String origin) {
		super(account, record, internalId, name, description, origin);
		this.type = type;
	}

	public Sublist(String internalId, String name, String type, String description, String origin) {
		super(null, null, internalId, name, description, origin);
		this.type = type;
	}

	/**
	 * With prefix PREFIX this reads SUBLIST__INTERNAL_ID, SUBLIST__NAME, SUBLIST__SUBLIST_TYPE,
	 * SUBLIST__DESC and SUBLIST__ORIGIN. Account and record stay null, and a missing column makes
	 * getString throw.
	 */
	public Sublist(ResultSet result, String prefix) throws Exception {
		this(result.getString(prefix + "INTERNAL_ID"), result.getString(prefix + "NAME"), result.getString(prefix + SUBLIST_TYPE), result
				.getString(prefix + "DESC"), result.getString(prefix + "ORIGIN"));
	}

	@Override
	public String getDetails() {
		// Built once and cached, so later changes to name, type or description do not show until
		// details is cleared.
		if (details == null) {
			Details d = new Details(new String[] { Messages.lbl_name, name }, new String[] { Messages.lbl_type, type }, new String[] {
					Messages.lbl_desc, description });
			details = d.getDetails();
		}
		return details;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getSublistId() {
		return sublistId;
	}

	public void setSublistId(Long sublistId) {
		this.sublistId = sublistId;
	}

	public Set<SublistField> getFields() {
		return fields;
	}

	public void setFields(Set<SublistField> fields) {
		this.fields = fields;
	}
}
