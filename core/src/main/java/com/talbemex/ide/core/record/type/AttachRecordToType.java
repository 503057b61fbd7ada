/*
 * Secondary content type labelled as a record: in a spaced prefix, the first word selects
 * attach-from entries and the second word is the value.
 */
package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.record.ContentType;

import java.sql.Connection;
import java.util.Set;

public class AttachRecordToType extends AbstractSecondaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        return Messages.lbl_record;
    }

    @Override
    public Set<String> primaryStartsWith(Connection connection, String uuid, String prefix) throws Exception {
        // This is the first level, so no primary values are passed; the ids of ATTACH_RECORD_FROM
        // entries starting with the prefix become the primary set.
        return startsWith(connection, uuid, null, ContentType.ATTACH_RECORD_FROM, prefix);
    }
}
