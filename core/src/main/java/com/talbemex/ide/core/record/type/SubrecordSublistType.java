/*
 * Secondary content type for subrecord sublists: the first word of a spaced prefix selects
 * subrecords, and the second word is the sublist value.
 */
package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.record.ContentType;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

public class SubrecordSublistType extends AbstractSecondaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        return Messages.lbl_subrecord_sublist;
    }

    @Override
    public Set<String> primaryStartsWith(Connection connection, String uuid, String prefix) throws Exception {
        // The primary ids are collected from subrecords defined as fields and as sublists, since
        // either kind can own a subrecord sublist.
        Set<String> values = new HashSet<String>();
        values.addAll(startsWith(connection, uuid, null, ContentType.SUBRECORD_AS_FIELD, prefix));
        // Adding both lookups to one HashSet merges them and drops any id found by both, so each
        // subrecord is counted once.
        values.addAll(startsWith(connection, uuid, null, ContentType.SUBRECORD_AS_SUBLIST, prefix));
        return values;
    }
}
