// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1;

import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.setup.customization_2017_1.types.CustomizationFieldType;

/**
 * What the custom field records have in common.
 */
public abstract class CustomFieldType implements Record, java.io.Serializable {
	private String internalId;
	private String scriptId;
	private String label;
	private String description;
	private CustomizationFieldType fieldType;
	private Boolean isMandatory;
	private RecordRef selectRecordType;

	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	public String getScriptId() {
		return scriptId;
	}

	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CustomizationFieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(CustomizationFieldType fieldType) {
		this.fieldType = fieldType;
	}

	public Boolean getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(Boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public RecordRef getSelectRecordType() {
		return selectRecordType;
	}

	public void setSelectRecordType(RecordRef selectRecordType) {
		this.selectRecordType = selectRecordType;
	}
}
