/*
 * Holds a transaction body custom field definition: the inherited base record plus thirteen
 * boolean body flags, each read and written only through its own getter and setter. The
 * constructor passes CustomType.TRANSACTION_BODY to the inherited setCustomType, and all flags
 * begin false as Java boolean defaults. No method reads two flags together, so each flag is set
 * independently of the others.
 */
package com.talbemex.ide.core.customtype;

/**
 * Represents a custom field associated with a List/Record.
 */
public class TransactionBodyCustomFieldRecord extends BaseCustomFieldRecord {

    /**
     * The thirteen flags are not checked against one another. Any subset can be true, and a record
     * with none set is kept as is.
     */
    private boolean bodyAssemblyField;
    private boolean bodyCustomerPayment;
    private boolean bodyExpenseReport;
    private boolean bodyInventoryAdjustment;
    private boolean bodyItemFulfillment;
    private boolean bodyItemReceipt;
    private boolean bodyJournal;
    private boolean bodyOpportunity;
    private boolean bodyPurchase;
    private boolean bodySale;
    private boolean bodyStore;
    private boolean bodyTransferOrder;
    private boolean bodyVendorPayment;

    /**
     * Setting the type in the constructor means a record built here already has TRANSACTION_BODY
     * passed to setCustomType before any flag is touched.
     */
    public TransactionBodyCustomFieldRecord() {
        setCustomType(CustomType.TRANSACTION_BODY);
    }

    /**
     * The getter name keeps the field's own AssemblyField form, unlike the other body flags.
     */
    public boolean isBodyAssemblyField() {
        return bodyAssemblyField;
    }

    public void setBodyAssemblyField(boolean bodyAssemblyField) {
        this.bodyAssemblyField = bodyAssemblyField;
    }

    public boolean isBodyCustomerPayment() {
        return bodyCustomerPayment;
    }

    public void setBodyCustomerPayment(boolean bodyCustomerPayment) {
        this.bodyCustomerPayment = bodyCustomerPayment;
    }

    public boolean isBodyExpenseReport() {
        return bodyExpenseReport;
    }

    public void setBodyExpenseReport(boolean bodyExpenseReport) {
        this.bodyExpenseReport = bodyExpenseReport;
    }

    public boolean isBodyInventoryAdjustment() {
        return bodyInventoryAdjustment;
    }

    public void setBodyInventoryAdjustment(boolean bodyInventoryAdjustment) {
        this.bodyInventoryAdjustment = bodyInventoryAdjustment;
    }

    public boolean isBodyItemFulfillment() {
        return bodyItemFulfillment;
    }

    public void setBodyItemFulfillment(boolean bodyItemFulfillment) {
        this.bodyItemFulfillment = bodyItemFulfillment;
    }

    public boolean isBodyItemReceipt() {
        return bodyItemReceipt;
    }

    public void setBodyItemReceipt(boolean bodyItemReceipt) {
        this.bodyItemReceipt = bodyItemReceipt;
    }

    public boolean isBodyJournal() {
        return bodyJournal;
    }

    public void setBodyJournal(boolean bodyJournal) {
        this.bodyJournal = bodyJournal;
    }

    public boolean isBodyOpportunity() {
        return bodyOpportunity;
    }

    public void setBodyOpportunity(boolean bodyOpportunity) {
        this.bodyOpportunity = bodyOpportunity;
    }

    /**
     * The getters return the stored field directly, so, for example, isBodyPurchase reads false
     * until setBodyPurchase(true) is called.
     */
    public boolean isBodyPurchase() {
        return bodyPurchase;
    }

    public void setBodyPurchase(boolean bodyPurchase) {
        this.bodyPurchase = bodyPurchase;
    }

    public boolean isBodySale() {
        return bodySale;
    }

    public void setBodySale(boolean bodySale) {
        this.bodySale = bodySale;
    }

    public boolean isBodyStore() {
        return bodyStore;
    }

    public void setBodyStore(boolean bodyStore) {
        this.bodyStore = bodyStore;
    }

    public boolean isBodyTransferOrder() {
        return bodyTransferOrder;
    }

    public void setBodyTransferOrder(boolean bodyTransferOrder) {
        this.bodyTransferOrder = bodyTransferOrder;
    }

    public boolean isBodyVendorPayment() {
        return bodyVendorPayment;
    }

    /**
     * This is the last of the setters. Like the rest, it stores only its own flag and leaves the
     * custom type and other flags unchanged.
     */
    public void setBodyVendorPayment(boolean bodyVendorPayment) {
        this.bodyVendorPayment = bodyVendorPayment;
    }

}
