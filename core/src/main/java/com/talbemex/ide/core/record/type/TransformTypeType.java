/*
 * Secondary content type for transform types: in a two-word prefix, the first selects transform
 * records and the second is the type value.
 */
package com.talbemex.ide.core.record.type;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.record.ContentType;

import java.sql.Connection;
import java.util.Set;

public class TransformTypeType extends AbstractSecondaryContentType {

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.record.type.IContentType#getLabel()
     */
    @Override
    public String getLabel() {
        return Messages.lbl_transform_type;
    }

    @Override
    public Set<String> primaryStartsWith(Connection connection, String uuid, String prefix) throws Exception {
        // This is the top level, so no primary values are passed; it returns the ids of
        // TRANSFORM_RECORD entries whose value starts with the first word.
        return startsWith(connection, uuid, null, ContentType.TRANSFORM_RECORD, prefix);
    }
}
