// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1;

import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.setup.customization_2017_1.types.CustomizationFieldType;

public class EntityCustomField implements Record, java.io.Serializable {
	private String internalId;
	private String scriptId;
	private String label;
	private String description;
	private CustomizationFieldType fieldType;
	private Boolean isMandatory;
	private RecordRef selectRecordType;
	private Boolean appliesToContact;
	private Boolean appliesToCustomer;
	private Boolean appliesToEmployee;
	private Boolean appliesToOtherName;
	private Boolean appliesToPartner;
	private Boolean appliesToProject;
	private Boolean appliesToVendor;
	private Boolean appliesToWebSite;

	public EntityCustomField() {
	}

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

	public Boolean getAppliesToContact() {
		return appliesToContact;
	}

	public void setAppliesToContact(Boolean appliesToContact) {
		this.appliesToContact = appliesToContact;
	}

	public Boolean getAppliesToCustomer() {
		return appliesToCustomer;
	}

	public void setAppliesToCustomer(Boolean appliesToCustomer) {
		this.appliesToCustomer = appliesToCustomer;
	}

	public Boolean getAppliesToEmployee() {
		return appliesToEmployee;
	}

	public void setAppliesToEmployee(Boolean appliesToEmployee) {
		this.appliesToEmployee = appliesToEmployee;
	}

	public Boolean getAppliesToOtherName() {
		return appliesToOtherName;
	}

	public void setAppliesToOtherName(Boolean appliesToOtherName) {
		this.appliesToOtherName = appliesToOtherName;
	}

	public Boolean getAppliesToPartner() {
		return appliesToPartner;
	}

	public void setAppliesToPartner(Boolean appliesToPartner) {
		this.appliesToPartner = appliesToPartner;
	}

	public Boolean getAppliesToProject() {
		return appliesToProject;
	}

	public void setAppliesToProject(Boolean appliesToProject) {
		this.appliesToProject = appliesToProject;
	}

	public Boolean getAppliesToVendor() {
		return appliesToVendor;
	}

	public void setAppliesToVendor(Boolean appliesToVendor) {
		this.appliesToVendor = appliesToVendor;
	}

	public Boolean getAppliesToWebSite() {
		return appliesToWebSite;
	}

	public void setAppliesToWebSite(Boolean appliesToWebSite) {
		this.appliesToWebSite = appliesToWebSite;
	}
}
