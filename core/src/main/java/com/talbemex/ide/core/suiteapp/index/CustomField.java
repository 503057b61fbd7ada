/*
 * XStream-mapped description of one custom field, written as a customfield element whose values
 * are all attributes. These include the project-relative path of the defining file, under the name
 * file.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("customfield")
public class CustomField implements Comparable<CustomField> {

	@XStreamAsAttribute
	@XStreamAlias("scriptid")
	private String scriptId;

	/**
	 * Holds a CustomFieldType key string, not the enum; fromString turns it back and returns null
	 * for unknown text.
	 */
	@XStreamAsAttribute
	@XStreamAlias("customfieldtype")
	private String customFieldType;

	@XStreamAsAttribute
	@XStreamAlias("fieldtype")
	private String fieldType;

	@XStreamAsAttribute
	@XStreamAlias("selectrecordtype")
	private String selectRecordType;

	/**
	 * Has no alias, so it is written under its field name mandatory; defaults to false.
	 */
	@XStreamAsAttribute
	private boolean mandatory;

	@XStreamAsAttribute
	@XStreamAlias("rectype")
	private String recType;

	@XStreamAsAttribute
	@XStreamAlias("file")
	private String containingFileRelativePath;

	public CustomField(String scriptId) {
		super();
		this.scriptId = scriptId;
	}

	/**
	 * Stores the enum's key, so OTHER_CUSTOM_FIELD is kept as othercustomfield, the string the
	 * typed lookup in CustomFields compares against.
	 */
	public CustomField(String scriptId, CustomFieldType customFieldType) {
		super();
		this.scriptId = scriptId;
		this.customFieldType = customFieldType.getKey();
	}

	/**
	 * Identity and order rest on scriptId alone, so two fields with the same script id are equal
	 * whatever their other attributes. A null script id makes compareTo, equals and hashCode
	 * throw.
	 */
	@Override
	public int compareTo(CustomField customField) {
		return this.scriptId.compareTo(customField.getScriptId());
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj == null || !(obj instanceof CustomField)) {
			return false;
		}

		final CustomField id = (CustomField) obj;

		return this.scriptId.equals(id.getScriptId());
	}

	@Override
	public int hashCode() {
		return this.scriptId.hashCode();
	}

	public String getScriptId() {
		return scriptId;
	}

	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}

	public String getCustomFieldType() {
		return customFieldType;
	}

	public void setCustomFieldType(String customFieldType) {
		this.customFieldType = customFieldType;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getSelectRecordType() {
		return selectRecordType;
	}

	public void setSelectRecordType(String selectRecordType) {
		this.selectRecordType = selectRecordType;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public String getRecType() {
		return recType;
	}

	public void setRecType(String recType) {
		this.recType = recType;
	}

	public String getContainingFileRelativePath() {
		return containingFileRelativePath;
	}

	public void setContainingFileRelativePath(String containingFileRelativePath) {
		this.containingFileRelativePath = containingFileRelativePath;
	}

}
