/*
 * Tertiary content type for sublist fields: in "cust addr city", "cust" selects records, "addr"
 * selects sublists of those records, and "city" is the value.
 */
package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.record.ContentType;

import java.sql.Connection;
import java.util.Set;

public class SublistFieldType extends AbstractTertiaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        return Messages.lbl_sublist_field;
    }

    @Override
    public Set<String> primaryStartsWith(Connection connection, String uuid, String prefix) throws Exception {
        // The first level looks up RECORD entries starting with the first word, with no primary
        // values to narrow it.
        return startsWith(connection, uuid, null, ContentType.RECORD, prefix);
    }

    @Override
    public Set<String> secondaryStartsWith(Connection connection, String uuid, Set<String> primaryValues, String prefix)
            throws Exception {
        // The record ids found by the first level arrive as primaryValues, so only sublists
        // belonging to those records that match the second word are returned.
        return startsWith(connection, uuid, primaryValues, ContentType.SUBLIST, prefix);
    }
}
