// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1;


public class TransactionColumnCustomField extends CustomFieldType {
	private Boolean colExpense;
	private Boolean colExpenseReport;
	private Boolean colItemFulfillment;
	private Boolean colItemReceipt;
	private Boolean colJournal;
	private Boolean colOpportunity;
	private Boolean colPurchase;
	private Boolean colSale;
	private Boolean colStore;
	private Boolean colTime;
	private Boolean colTransferOrder;

	public TransactionColumnCustomField() {
	}

	public Boolean getColExpense() {
		return colExpense;
	}

	public void setColExpense(Boolean colExpense) {
		this.colExpense = colExpense;
	}

	public Boolean getColExpenseReport() {
		return colExpenseReport;
	}

	public void setColExpenseReport(Boolean colExpenseReport) {
		this.colExpenseReport = colExpenseReport;
	}

	public Boolean getColItemFulfillment() {
		return colItemFulfillment;
	}

	public void setColItemFulfillment(Boolean colItemFulfillment) {
		this.colItemFulfillment = colItemFulfillment;
	}

	public Boolean getColItemReceipt() {
		return colItemReceipt;
	}

	public void setColItemReceipt(Boolean colItemReceipt) {
		this.colItemReceipt = colItemReceipt;
	}

	public Boolean getColJournal() {
		return colJournal;
	}

	public void setColJournal(Boolean colJournal) {
		this.colJournal = colJournal;
	}

	public Boolean getColOpportunity() {
		return colOpportunity;
	}

	public void setColOpportunity(Boolean colOpportunity) {
		this.colOpportunity = colOpportunity;
	}

	public Boolean getColPurchase() {
		return colPurchase;
	}

	public void setColPurchase(Boolean colPurchase) {
		this.colPurchase = colPurchase;
	}

	public Boolean getColSale() {
		return colSale;
	}

	public void setColSale(Boolean colSale) {
		this.colSale = colSale;
	}

	public Boolean getColStore() {
		return colStore;
	}

	public void setColStore(Boolean colStore) {
		this.colStore = colStore;
	}

	public Boolean getColTime() {
		return colTime;
	}

	public void setColTime(Boolean colTime) {
		this.colTime = colTime;
	}

	public Boolean getColTransferOrder() {
		return colTransferOrder;
	}

	public void setColTransferOrder(Boolean colTransferOrder) {
		this.colTransferOrder = colTransferOrder;
	}
}
