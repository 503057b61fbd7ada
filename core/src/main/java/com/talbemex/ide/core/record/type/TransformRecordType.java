/*
 * Primary content type with the transform-record label; the prefix gives one lowercased value, and
 * every context is valid.
 */
package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;

public class TransformRecordType extends AbstractPrimaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        return Messages.lbl_transform_record;
    }

}
