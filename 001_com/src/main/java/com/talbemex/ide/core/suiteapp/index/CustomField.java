/*
 * Maps one custom field definition to XML attributes through XStream: its script id, kind, field
 * type, select record type, mandatory flag, record type and the relative path of the file it came
 * from. Equality, hashing and ordering use the script id alone.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("customfield")
public class CustomField implements Comparable<CustomField> {
	@XStreamAsAttribute
	@XStreamAlias("scriptid")
	private String scriptId;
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
	 * Has no alias, so XStream writes this attribute under the field name "mandatory".
	 */
	@XStreamAsAttribute
	private boolean mandatory;
	@XStreamAsAttribute
	@XStreamAlias("rectype")
	private String recType;
	/**
	 * Written as the "file" attribute, and compared with the argument in
	 * CustomFields.removeCustomField.
	 */
	@XStreamAsAttribute
	@XStreamAlias("file")
	private String containingFileRelativePath;
	
	public CustomField(String scriptId) {
		this.scriptId = scriptId;
	}
	
	/**
	 * Stores the enum's key string rather than the enum itself: OTHER_CUSTOM_FIELD is stored as
	 * "othercustomfield", which is what CustomFields.getCustomFields(CustomFieldType) compares
	 * against.
	 */
	public CustomField(String scriptId, CustomFieldType customFieldType) {
		this.scriptId = scriptId;
		this.customFieldType = customFieldType.getKey();
	}
	
	@Override
	public int compareTo(CustomField customField) {
		return scriptId.compareTo(customField.getScriptId());
	}
	
	/**
	 * Fields with the same script id are equal even if they come from different files or differ in
	 * type, so a HashSet or other set keeps only one of them. scriptId must not be null for
	 * equals, hashCode or compareTo.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof CustomField)) {
			return false;
		}
		
		final CustomField id = (CustomField) obj;
		return scriptId.equals(id.getScriptId());
	}

	@Override
	public int hashCode() {
		return scriptId.hashCode();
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
