/*
 * Holds a CRM custom field definition: the inherited base record plus eight boolean appliesTo
 * flags, each with a plain getter and setter. The constructor calls the inherited setCustomType
 * with CustomType.CRM, and every flag starts false as the Java boolean default.
 */
package com.talbemex.ide.core.customtype;

/**
 * Represents a custom field associated with a list/record.
 */
public class CrmCustomFieldRecord extends BaseCustomFieldRecord {

    /**
     * The flags are independent of one another, and nothing checks that at least one is set, so a
     * record with all eight false is kept as is.
     */
    private boolean appliesToTask;
    private boolean appliesToPhoneCall;
    private boolean appliesToEvent;
    private boolean appliesToCase;
    private boolean appliesToCampaign;
    private boolean appliesToIssue;
    private boolean appliesToSolution;
    private boolean appliesToProjectTask;

    /**
     * The type is set here, so whoever creates the record never has to supply it.
     */
    public CrmCustomFieldRecord() {
        setCustomType(CustomType.CRM);
    }

    public boolean isAppliesToTask() {
        return appliesToTask;
    }

    /**
     * Each setter only stores its own value; it changes no other flag and not the custom type.
     */
    public void setAppliesToTask(boolean appliesToTask) {
        this.appliesToTask = appliesToTask;
    }

    public boolean isAppliesToPhoneCall() {
        return appliesToPhoneCall;
    }

    public void setAppliesToPhoneCall(boolean appliesToPhoneCall) {
        this.appliesToPhoneCall = appliesToPhoneCall;
    }

    public boolean isAppliesToEvent() {
        return appliesToEvent;
    }

    public void setAppliesToEvent(boolean appliesToEvent) {
        this.appliesToEvent = appliesToEvent;
    }

    public boolean isAppliesToCase() {
        return appliesToCase;
    }

    public void setAppliesToCase(boolean appliesToCase) {
        this.appliesToCase = appliesToCase;
    }

    public boolean isAppliesToCampaign() {
        return appliesToCampaign;
    }

    public void setAppliesToCampaign(boolean appliesToCampaign) {
        this.appliesToCampaign = appliesToCampaign;
    }

    public boolean isAppliesToIssue() {
        return appliesToIssue;
    }

    public void setAppliesToIssue(boolean appliesToIssue) {
        this.appliesToIssue = appliesToIssue;
    }

    public boolean isAppliesToSolution() {
        return appliesToSolution;
    }

    public void setAppliesToSolution(boolean appliesToSolution) {
        this.appliesToSolution = appliesToSolution;
    }

    /**
     * Like the other getters, this returns the stored field, so a flag that was never set reads
     * false.
     */
    public boolean isAppliesToProjectTask() {
        return appliesToProjectTask;
    }

    public void setAppliesToProjectTask(boolean appliesToProjectTask) {
        this.appliesToProjectTask = appliesToProjectTask;
    }

}
