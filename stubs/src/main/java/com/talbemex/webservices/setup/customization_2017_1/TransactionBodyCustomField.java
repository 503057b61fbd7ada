// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1;


public class TransactionBodyCustomField extends CustomFieldType {
	private Boolean bodyAssemblyBuild;
	private Boolean bodyCustomerPayment;
	private Boolean bodyExpenseReport;
	private Boolean bodyInventoryAdjustment;
	private Boolean bodyItemFulfillment;
	private Boolean bodyItemReceipt;
	private Boolean bodyJournal;
	private Boolean bodyOpportunity;
	private Boolean bodyPurchase;
	private Boolean bodySale;
	private Boolean bodyStore;
	private Boolean bodyTransferOrder;
	private Boolean bodyVendorPayment;

	public TransactionBodyCustomField() {
	}

	public Boolean getBodyAssemblyBuild() {
		return bodyAssemblyBuild;
	}

	public void setBodyAssemblyBuild(Boolean bodyAssemblyBuild) {
		this.bodyAssemblyBuild = bodyAssemblyBuild;
	}

	public Boolean getBodyCustomerPayment() {
		return bodyCustomerPayment;
	}

	public void setBodyCustomerPayment(Boolean bodyCustomerPayment) {
		this.bodyCustomerPayment = bodyCustomerPayment;
	}

	public Boolean getBodyExpenseReport() {
		return bodyExpenseReport;
	}

	public void setBodyExpenseReport(Boolean bodyExpenseReport) {
		this.bodyExpenseReport = bodyExpenseReport;
	}

	public Boolean getBodyInventoryAdjustment() {
		return bodyInventoryAdjustment;
	}

	public void setBodyInventoryAdjustment(Boolean bodyInventoryAdjustment) {
		this.bodyInventoryAdjustment = bodyInventoryAdjustment;
	}

	public Boolean getBodyItemFulfillment() {
		return bodyItemFulfillment;
	}

	public void setBodyItemFulfillment(Boolean bodyItemFulfillment) {
		this.bodyItemFulfillment = bodyItemFulfillment;
	}

	public Boolean getBodyItemReceipt() {
		return bodyItemReceipt;
	}

	public void setBodyItemReceipt(Boolean bodyItemReceipt) {
		this.bodyItemReceipt = bodyItemReceipt;
	}

	public Boolean getBodyJournal() {
		return bodyJournal;
	}

	public void setBodyJournal(Boolean bodyJournal) {
		this.bodyJournal = bodyJournal;
	}

	public Boolean getBodyOpportunity() {
		return bodyOpportunity;
	}

	public void setBodyOpportunity(Boolean bodyOpportunity) {
		this.bodyOpportunity = bodyOpportunity;
	}

	public Boolean getBodyPurchase() {
		return bodyPurchase;
	}

	public void setBodyPurchase(Boolean bodyPurchase) {
		this.bodyPurchase = bodyPurchase;
	}

	public Boolean getBodySale() {
		return bodySale;
	}

	public void setBodySale(Boolean bodySale) {
		this.bodySale = bodySale;
	}

	public Boolean getBodyStore() {
		return bodyStore;
	}

	public void setBodyStore(Boolean bodyStore) {
		this.bodyStore = bodyStore;
	}

	public Boolean getBodyTransferOrder() {
		return bodyTransferOrder;
	}

	public void setBodyTransferOrder(Boolean bodyTransferOrder) {
		this.bodyTransferOrder = bodyTransferOrder;
	}

	public Boolean getBodyVendorPayment() {
		return bodyVendorPayment;
	}

	public void setBodyVendorPayment(Boolean bodyVendorPayment) {
		this.bodyVendorPayment = bodyVendorPayment;
	}
}
