/*
 * Holds an entity custom field definition: the inherited base record plus eight boolean appliesTo
 * flags, each read and written only through its own getter and setter. The constructor passes
 * CustomType.ENTITY to the inherited setCustomType, and all flags start false.
 */
package com.talbemex.ide.core.customtype;

/**
 * Represents a custom field associated with a list/record.
 */
public class EntityCustomFieldRecord extends BaseCustomFieldRecord {
    
    /**
     * The flags are stored independently and never cross-checked, so any combination is kept
     * exactly as given, including none set.
     */
    private boolean appliesToContact;
    private boolean appliesToCustomer;
    private boolean appliesToWebSite;
    private boolean appliesToEmployee;
    private boolean appliesToOtherName;
    private boolean appliesToPartner;
    private boolean appliesToProject;
    private boolean appliesToVendor;
    
    /**
     * Because the constructor sets the type, every instance has CustomType.ENTITY passed to
     * setCustomType before a caller can change any flag.
     */
    public EntityCustomFieldRecord() {
        setCustomType(CustomType.ENTITY);
    }

    public boolean isAppliesToContact() {
        return appliesToContact;
    }

    public void setAppliesToContact(boolean appliesToContact) {
        this.appliesToContact = appliesToContact;
    }

    public boolean isAppliesToCustomer() {
        return appliesToCustomer;
    }

    public void setAppliesToCustomer(boolean appliesToCustomer) {
        this.appliesToCustomer = appliesToCustomer;
    }

    public boolean isAppliesToWebSite() {
        return appliesToWebSite;
    }

    public void setAppliesToWebSite(boolean appliesToWebSite) {
        this.appliesToWebSite = appliesToWebSite;
    }

    public boolean isAppliesToEmployee() {
        return appliesToEmployee;
    }

    public void setAppliesToEmployee(boolean appliesToEmployee) {
        this.appliesToEmployee = appliesToEmployee;
    }

    public boolean isAppliesToOtherName() {
        return appliesToOtherName;
    }

    public void setAppliesToOtherName(boolean appliesToOtherName) {
        this.appliesToOtherName = appliesToOtherName;
    }

    public boolean isAppliesToPartner() {
        return appliesToPartner;
    }

    public void setAppliesToPartner(boolean appliesToPartner) {
        this.appliesToPartner = appliesToPartner;
    }

    public boolean isAppliesToProject() {
        return appliesToProject;
    }

    public void setAppliesToProject(boolean appliesToProject) {
        this.appliesToProject = appliesToProject;
    }

    /**
     * The getters return the stored field directly, so a flag that was never set reads false.
     */
    public boolean isAppliesToVendor() {
        return appliesToVendor;
    }

    /**
     * Stores the value and does nothing else; the other flags and the custom type stay unchanged.
     */
    public void setAppliesToVendor(boolean appliesToVendor) {
        this.appliesToVendor = appliesToVendor;
    }

}
