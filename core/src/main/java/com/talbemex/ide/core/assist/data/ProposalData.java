package com.talbemex.ide.core.assist.data;

/**
 * A code assist proposal: the item proposed (an internal id or a plain value) and its description
 * shown beside it (HTML).
 */
public class ProposalData {

    /**
     * Typed Object, since it holds either an internal id or a plain value.
     */
    private final Object item;

    private final String description;

    public ProposalData(Object item, String description) {
        this.item = item;
        this.description = description;
    }

    public Object getItem() {
        return item;
    }

    public String getDescription() {
        return description;
    }
}
