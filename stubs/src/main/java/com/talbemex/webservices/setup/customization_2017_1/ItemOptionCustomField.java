// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1;


public class ItemOptionCustomField extends CustomFieldType {
	private Boolean colOpportunity;
	private Boolean colPurchase;
	private Boolean colSale;
	private Boolean colTransferOrder;

	public ItemOptionCustomField() {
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

	public Boolean getColTransferOrder() {
		return colTransferOrder;
	}

	public void setColTransferOrder(Boolean colTransferOrder) {
		this.colTransferOrder = colTransferOrder;
	}
}
