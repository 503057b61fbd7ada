/*
 * Maps one row of TRANSFORM_TYPE, which links a source Record to a target Record and carries a
 * fieldDefaults string. It implements IInternalId itself, keeping internalId, name, cached details
 * and diffType as plain fields that ORMLite does not store. Identity for equals and hashCode rests
 * only on internalId. The ResultSet constructor fills internalId from the target record's id
 * column.
 */
package com.talbemex.ide.core.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talbemex.ide.core.Messages;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.StringEscapeUtils;

@DatabaseTable(tableName = TransformType.TRANSFORM_TYPE)
@XStreamAlias("transformType")
public class TransformType implements IInternalId {

	public static final String TRANSFORM_TYPE = "TRANSFORM_TYPE";
	public static final String TARGET_RECORD_ID = "TARGET_RECORD_ID";
	public static final String RECORD_ID = "RECORD_ID";
	public static final String TRANSFORM_TYPE_ID = "TRANSFORM_TYPE_ID";
	public static final String PREFIX = "TRANSFORM_TYPE__";
	public static final String TARGET_RECORD_NAME = "TARGET_RECORD_NAME";
	public static final String FIELD_DEFAULTS = "FIELD_DEFAULTS";
	public static final String TARGET_RECORD_FIELD_DEFAULTS = "TARGET_RECORD_FIELD_DEFAULTS";

	@DatabaseField(columnName = TRANSFORM_TYPE_ID, generatedId = true)
	@XStreamOmitField
	protected Long transformTypeId;

	@DatabaseField(columnName = RECORD_ID, foreign = true, canBeNull = false)
	@XStreamOmitField
	protected Record record;

	@DatabaseField(columnName = TARGET_RECORD_ID, foreign = true, canBeNull = false)
	@XStreamOmitField
	protected Record targetRecord;

	@DatabaseField(columnName = FIELD_DEFAULTS)
	@XStreamAsAttribute
	protected String fieldDefaults;

	/**
	 * Not a database column; it comes from XML as the id attribute or from the ResultSet
	 * constructor.
	 */
	@XStreamAlias("id")
	@XStreamAsAttribute
	protected String internalId;

	@XStreamAsAttribute
	protected String name;

	@XStreamOmitField
	protected String details;

	/**
	 * Neither stored nor serialised; it lives only in memory through getDiffType and setDiffType.
	 */
	@XStreamOmitField
	protected String diffType;

	public TransformType() {
	}

	public TransformType(String internalId, String name, String fieldDefaults) {
		super();
		this.internalId = internalId;
		this.name = name;
		this.fieldDefaults = fieldDefaults;
	}

	/**
	 * Leaves internalId and name null, so setInternalId must be called before equals or hashCode
	 * is used.
	 */
	public TransformType(Record record, Record targetRecord, String fieldDefaults) {
		super();
		this.record = record;
		this.targetRecord = targetRecord;
		this.fieldDefaults = fieldDefaults;
	}

	/**
	 * Reads TRANSFORM_TYPE__TARGET_RECORD_ID as internalId, TRANSFORM_TYPE__TARGET_RECORD_NAME as
	 * name and TRANSFORM_TYPE__TARGET_RECORD_FIELD_DEFAULTS as fieldDefaults. record and
	 * targetRecord stay null.
	 */
	public TransformType(ResultSet result) throws SQLException {
		this(result.getString(PREFIX + TARGET_RECORD_ID), result.getString(PREFIX + TARGET_RECORD_NAME), result
				.getString(PREFIX + TARGET_RECORD_FIELD_DEFAULTS));
	}

	@Override
	public String getDetails() {
		// Built once from name and fieldDefaults and cached, so later setName or setFieldDefaults
		// calls do not refresh it.
		if (details == null) {
			Details d = new Details(new String[] { Messages.lbl_name, name }, new String[] { Messages.lbl_field_defaults, fieldDefaults });
			details = d.getDetails();
		}
		return details;
	}

	public Long getTransformTypeId() {
		return transformTypeId;
	}

	public void setTransformTypeId(Long transformTypeId) {
		this.transformTypeId = transformTypeId;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	@Override
	public String getInternalId() {
		return internalId;
	}

	@Override
	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	@Override
	public String getXMLName() {
		// Escapes XML special characters in the name, e.g. "A & B" becomes "A &amp; B".
		return StringEscapeUtils.escapeXml(name);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public Record getTargetRecord() {
		return targetRecord;
	}

	public void setTargetRecord(Record targetRecord) {
		this.targetRecord = targetRecord;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Any non-null argument is cast to IInternalId, so other kinds of object throw
		// ClassCastException. An object of another IInternalId class with the same internal id
		// counts as equal.
		IInternalId id = (IInternalId) obj;
		return getInternalId().equals(id.getInternalId());
	}

	@Override
	public int hashCode() {
		// Agrees with equals: two objects with the same internal id hash alike, whatever their
		// records or defaults.
		return getInternalId().hashCode();
	}

	public String getFieldDefaults() {
		return fieldDefaults;
	}

	public void setFieldDefaults(String fieldDefaults) {
		this.fieldDefaults = fieldDefaults;
	}

	@Override
	public String getDiffType() {
		return diffType;
	}

	@Override
	public void setDiffType(String diffType) {
		this.diffType = diffType;
	}

}
