/*
 * Secondary content type for search filters: the first word of a spaced prefix picks search
 * records and the second word is the filter value.
 */
package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.record.ContentType;

import java.sql.Connection;
import java.util.Set;

public class SearchFilterType extends AbstractSecondaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        return Messages.lbl_search_filter;
    }

    @Override
    public Set<String> primaryStartsWith(Connection connection, String uuid, String prefix) throws Exception {
        // Search records whose value starts with the first word supply the primary ids; the lookup
        // receives null primary values because nothing precedes it.
        return startsWith(connection, uuid, null, ContentType.SEARCH_RECORD, prefix);
    }

}
