package com.talbemex.ide.core.customtype;

/**
 * The fields every customization read from the account or from an object file shares: its script
 * id, label and description.
 */
public class BaseRecord {

    /**
     * On the XML path this is the scriptid attribute. For a custom record type the same value also
     * becomes its internal id.
     */
    private String scriptId;
    private String label;
    private String description;

    public String getScriptId() {
        return scriptId;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
