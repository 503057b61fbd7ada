/*
 * Holds an item option custom field: the base record plus four boolean col flags with plain
 * accessors. The constructor sets CustomType.ITEM_OPTION. In CustomType this constant shares the
 * "custcol" prefix with TRANSACTION_COLUMN.
 */
package com.talbemex.ide.core.customtype;

/**
 * Represents a custom field associated with a list/record.
 */
public class ItemOptionCustomFieldRecord extends BaseCustomFieldRecord {

    /**
     * These four names also occur in TransactionColumnCustomFieldRecord, but the two classes share
     * no code for them. Each flag starts false.
     */
    private boolean colOpportunity;
    private boolean colPurchase;
    private boolean colSale;
    private boolean colTransferOrder;

    public ItemOptionCustomFieldRecord() {
        setCustomType(CustomType.ITEM_OPTION);
    }

    public boolean isColOpportunity() {
        return colOpportunity;
    }

    public void setColOpportunity(boolean colOpportunity) {
        this.colOpportunity = colOpportunity;
    }

    public boolean isColPurchase() {
        return colPurchase;
    }

    public void setColPurchase(boolean colPurchase) {
        this.colPurchase = colPurchase;
    }

    public boolean isColSale() {
        return colSale;
    }

    public void setColSale(boolean colSale) {
        this.colSale = colSale;
    }

    public boolean isColTransferOrder() {
        return colTransferOrder;
    }

    public void setColTransferOrder(boolean colTransferOrder) {
        this.colTransferOrder = colTransferOrder;
    }

}
