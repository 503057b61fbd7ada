/*
 * Tertiary content type for subrecord sublist fields: the first word matches subrecords of either
 * kind, the second matches their subrecord sublists, and the third is the value.
 */
package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.record.ContentType;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

public class SubrecordSublistFieldType extends AbstractTertiaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        return Messages.lbl_subrecord_sublist_field;
    }

    @Override
    public Set<String> primaryStartsWith(Connection connection, String uuid, String prefix) throws Exception {
        // The first level searches two content types and unites the results, because a subrecord
        // may be stored either as a field or as a sublist.
        Set<String> values = new HashSet<String>();
        values.addAll(startsWith(connection, uuid, null, ContentType.SUBRECORD_AS_FIELD, prefix));
        // Because the result is a set, an id returned by both searches appears once; with "inv",
        // finding {a,b} and {b,c} yields {a,b,c}.
        values.addAll(startsWith(connection, uuid, null, ContentType.SUBRECORD_AS_SUBLIST, prefix));
        return values;
    }

    @Override
    public Set<String> secondaryStartsWith(Connection connection, String uuid, Set<String> primaryValues, String prefix)
            throws Exception {
        // The united subrecord ids narrow this search to subrecord sublists of those subrecords
        // that start with the second word.
        return startsWith(connection, uuid, primaryValues, ContentType.SUBRECORD_SUBLIST, prefix);
    }
}
