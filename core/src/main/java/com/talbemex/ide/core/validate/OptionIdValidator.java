/*
 * For literals with no content type, looks the id up exactly under its content and UUID. When
 * nothing matches, it records an error with corrections and claims the literal.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.context.data.StringLiteralContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.record.DataManager;

import java.util.List;

public class OptionIdValidator extends AbstractStringLiteralValidator {

    @Override
    public boolean validate(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
        // Literals that have a content type are left to other validators.
        if (data.getContextData().getContentType() == null) {
            ContextData param = new ContextData();
            param.setUUID(data.getContextData().getUUID());
            param.setContent(data.getContextData().getContent());
            param.setValue(data.getId());
            param.setMode(ContextData.SearchMode.EXACT);
            List<InternalIdContext> values = DataManager.getInstance().getContentValues(connection, param,
                    lowerCase);
            // A found id returns false, so later validators still see it. Only an id with no match
            // is handled here and ends the chain.
            if (values.size() == 0) {
                createValidationError(data, errors);
                return true;
            }
        }
        return false;
    }

}
