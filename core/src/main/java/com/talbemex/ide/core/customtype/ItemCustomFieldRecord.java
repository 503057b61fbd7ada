/*
 * Holds an item custom field definition: the inherited base record plus seven boolean appliesTo
 * flags, each with a plain getter and setter. The constructor passes CustomType.ITEM to the
 * inherited setCustomType, and every flag starts false.
 */
package com.talbemex.ide.core.customtype;

/**
 * Represents a custom field associated with a list/record.
 */
public class ItemCustomFieldRecord extends BaseCustomFieldRecord {

    /**
     * There are seven flags, not eight as in the entity and CRM records. They are independent, and
     * no method requires any of them to be true.
     */
    private boolean appliesToInventory;
    private boolean appliesToItemAssembly;
    private boolean appliesToKit;
    private boolean appliesToNonInventory;
    private boolean appliesToOtherCharge;
    private boolean appliesToService;
    private boolean appliesToGroup;

    /**
     * Setting the type here means callers only fill in flags on a record that already carries
     * CustomType.ITEM.
     */
    public ItemCustomFieldRecord() {
        setCustomType(CustomType.ITEM);
    }

    public boolean isAppliesToInventory() {
        return appliesToInventory;
    }

    public void setAppliesToInventory(boolean appliesToInventory) {
        this.appliesToInventory = appliesToInventory;
    }

    public boolean isAppliesToItemAssembly() {
        return appliesToItemAssembly;
    }

    public void setAppliesToItemAssembly(boolean appliesToItemAssembly) {
        this.appliesToItemAssembly = appliesToItemAssembly;
    }

    public boolean isAppliesToKit() {
        return appliesToKit;
    }

    public void setAppliesToKit(boolean appliesToKit) {
        this.appliesToKit = appliesToKit;
    }

    public boolean isAppliesToNonInventory() {
        return appliesToNonInventory;
    }

    public void setAppliesToNonInventory(boolean appliesToNonInventory) {
        this.appliesToNonInventory = appliesToNonInventory;
    }

    public boolean isAppliesToOtherCharge() {
        return appliesToOtherCharge;
    }

    public void setAppliesToOtherCharge(boolean appliesToOtherCharge) {
        this.appliesToOtherCharge = appliesToOtherCharge;
    }

    public boolean isAppliesToService() {
        return appliesToService;
    }

    public void setAppliesToService(boolean appliesToService) {
        this.appliesToService = appliesToService;
    }

    /**
     * Like every getter here, this returns the stored value; it is false until the matching setter
     * is called with true.
     */
    public boolean isAppliesToGroup() {
        return appliesToGroup;
    }

    public void setAppliesToGroup(boolean appliesToGroup) {
        this.appliesToGroup = appliesToGroup;
    }

}
