/*
 * Holds a transaction column custom field definition: the inherited base record plus eleven
 * boolean col flags, each with its own plain getter and setter. The constructor passes
 * CustomType.TRANSACTION_COLUMN to the inherited setCustomType, and every flag starts false. No
 * method here combines or validates the flags.
 */
package com.talbemex.ide.core.customtype;

/**
 * Represents a custom field associated with a list/record.
 */
public class TransactionColumnCustomFieldRecord extends BaseCustomFieldRecord {

    /**
     * Eleven independent flags. Four of the names also occur in ItemOptionCustomFieldRecord, but
     * nothing links the two classes' values.
     */
    private boolean colExpense;
    private boolean colExpenseReport;
    private boolean colItemFulfillment;
    private boolean colItemReceipt;
    private boolean colJournal;
    private boolean colOpportunity;
    private boolean colPurchase;
    private boolean colSale;
    private boolean colStore;
    private boolean colTime;
    private boolean colTransferOrder;

    /**
     * The type is fixed at construction, so callers never need to supply TRANSACTION_COLUMN
     * themselves.
     */
    public TransactionColumnCustomFieldRecord() {
        setCustomType(CustomType.TRANSACTION_COLUMN);
    }

    public boolean isColExpense() {
        return colExpense;
    }

    public void setColExpense(boolean colExpense) {
        this.colExpense = colExpense;
    }

    public boolean isColExpenseReport() {
        return colExpenseReport;
    }

    public void setColExpenseReport(boolean colExpenseReport) {
        this.colExpenseReport = colExpenseReport;
    }

    public boolean isColItemFulfillment() {
        return colItemFulfillment;
    }

    public void setColItemFulfillment(boolean colItemFulfillment) {
        this.colItemFulfillment = colItemFulfillment;
    }

    public boolean isColItemReceipt() {
        return colItemReceipt;
    }

    public void setColItemReceipt(boolean colItemReceipt) {
        this.colItemReceipt = colItemReceipt;
    }

    public boolean isColJournal() {
        return colJournal;
    }

    public void setColJournal(boolean colJournal) {
        this.colJournal = colJournal;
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

    public boolean isColStore() {
        return colStore;
    }

    public void setColStore(boolean colStore) {
        this.colStore = colStore;
    }

    public boolean isColTime() {
        return colTime;
    }

    public void setColTime(boolean colTime) {
        this.colTime = colTime;
    }

    /**
     * Like every getter here, this returns the stored field, so it reads false until
     * setColTransferOrder(true) is called.
     */
    public boolean isColTransferOrder() {
        return colTransferOrder;
    }

    public void setColTransferOrder(boolean colTransferOrder) {
        this.colTransferOrder = colTransferOrder;
    }

}
