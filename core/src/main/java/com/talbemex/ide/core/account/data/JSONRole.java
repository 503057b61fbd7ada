package com.talbemex.ide.core.account.data;

/**
 * The role of a roles lookup entry: internal id and name.
 */
public class JSONRole {

    /**
     * The id is text here, while AccountRole holds a Long id.
     */
    private String internalId;
    private String name;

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
}
