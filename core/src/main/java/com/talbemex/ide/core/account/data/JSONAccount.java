package com.talbemex.ide.core.account.data;

/**
 * The account of a roles lookup entry: internal id, name and account type.
 */
public class JSONAccount {

    /**
     * Kept as text, as the lookup gives it; all fields are null until set.
     */
    private String internalId;
    private String name;
    private String type;

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
