/*
 * Primary content type with the search-record label; the prefix gives a single value, and no
 * context filtering is done.
 */
package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;

public class SearchRecordType extends AbstractPrimaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        return Messages.lbl_search_record;
    }

}
