/*
 * Primary content type labelled as a record; the last prefix word becomes the value, and no
 * context is filtered.
 */
package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;

public class CopyRecordType extends AbstractPrimaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        return Messages.lbl_record;
    }

}
