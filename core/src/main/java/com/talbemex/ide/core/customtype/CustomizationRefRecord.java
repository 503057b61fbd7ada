package com.talbemex.ide.core.customtype;

/**
 * A reference to a customization of the account: its script id, name, internal id and external
 * id.
 */
public class CustomizationRefRecord {

    /**
     * Filled only by RecordFactory.createCustomizationRefRecordArray, which copies all four values
     * from a CustomizationRef exactly as its getters return them.
     */
    private String scriptId;
    private String name;
    private String internalId;
    private String externalId;

    public String getScriptId() {
        return scriptId;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

}
