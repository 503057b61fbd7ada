// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1;


public class EntityCustomField extends CustomFieldType {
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
