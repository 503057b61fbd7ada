// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1;


public class ItemCustomField extends CustomFieldType {
	private Boolean appliesToGroup;
	private Boolean appliesToInventory;
	private Boolean appliesToItemAssembly;
	private Boolean appliesToKit;
	private Boolean appliesToNonInventory;
	private Boolean appliesToOtherCharge;
	private Boolean appliesToService;

	public ItemCustomField() {
	}

	public Boolean getAppliesToGroup() {
		return appliesToGroup;
	}

	public void setAppliesToGroup(Boolean appliesToGroup) {
		this.appliesToGroup = appliesToGroup;
	}

	public Boolean getAppliesToInventory() {
		return appliesToInventory;
	}

	public void setAppliesToInventory(Boolean appliesToInventory) {
		this.appliesToInventory = appliesToInventory;
	}

	public Boolean getAppliesToItemAssembly() {
		return appliesToItemAssembly;
	}

	public void setAppliesToItemAssembly(Boolean appliesToItemAssembly) {
		this.appliesToItemAssembly = appliesToItemAssembly;
	}

	public Boolean getAppliesToKit() {
		return appliesToKit;
	}

	public void setAppliesToKit(Boolean appliesToKit) {
		this.appliesToKit = appliesToKit;
	}

	public Boolean getAppliesToNonInventory() {
		return appliesToNonInventory;
	}

	public void setAppliesToNonInventory(Boolean appliesToNonInventory) {
		this.appliesToNonInventory = appliesToNonInventory;
	}

	public Boolean getAppliesToOtherCharge() {
		return appliesToOtherCharge;
	}

	public void setAppliesToOtherCharge(Boolean appliesToOtherCharge) {
		this.appliesToOtherCharge = appliesToOtherCharge;
	}

	public Boolean getAppliesToService() {
		return appliesToService;
	}

	public void setAppliesToService(Boolean appliesToService) {
		this.appliesToService = appliesToService;
	}
}
