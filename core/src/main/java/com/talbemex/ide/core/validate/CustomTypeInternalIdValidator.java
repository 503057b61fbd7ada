/*
 * For a non-null content type, handles only ids that the data manager calls custom. Custpage and
 * custscript ids are accepted outright, and other custom ids are accepted only when no custom
 * record is found for the UUID. Anything else returns false, and the inherited single-id lookup is
 * not used here.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.context.data.StringLiteralContextData;
import com.talbemex.ide.core.record.DataManager;

import java.util.List;

public class CustomTypeInternalIdValidator extends RecordInternalIdValidator {

    @Override
    public boolean validate(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
        if (data.getContextData().getContentType() != null) {
            if (DataManager.getInstance().isCustomId(data.getContextData().getContentType(), data.getId())) {
                // Both prefixes are accepted without checking for custom records.
                if (data.getId().startsWith("custpage") || data.getId().startsWith("custscript")) {
                    return true;
                }
                // return true only if does not have custom record in current code
                return !DataManager.getInstance().hasCustomRecord(connection, data.getContextData().getUUID());
            }
        }
        return false;
    }
}
