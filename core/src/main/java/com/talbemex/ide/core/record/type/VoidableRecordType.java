package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;

/**
 * Single-level type; the whole prefix is its value.
 */
public class VoidableRecordType extends AbstractPrimaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        // Uses the same label as the other record types.
        return Messages.lbl_record;
    }

}
