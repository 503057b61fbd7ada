/*
 * Secondary content type for fields: in a prefix such as "cust nam", "cust" selects records and
 * "nam" is the lowercased field value.
 */
package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.record.ContentType;

import java.sql.Connection;
import java.util.Set;

public class RecordFieldType extends AbstractSecondaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        return Messages.lbl_field;
    }

    @Override
    public Set<String> primaryStartsWith(Connection connection, String uuid, String prefix) throws Exception {
        // This is the first level, so no primary values narrow it; it returns the ids of RECORD
        // entries whose value starts with the typed record prefix.
        return startsWith(connection, uuid, null, ContentType.RECORD, prefix);
    }
}
