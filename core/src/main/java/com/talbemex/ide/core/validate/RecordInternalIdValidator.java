/*
 * Claims every literal that has a content type and runs the single-id lookup on it. It returns
 * true whatever the lookup recorded.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.context.data.StringLiteralContextData;

import java.util.List;

public class RecordInternalIdValidator extends AbstractFieldInternalIdValidator {

    @Override
    public boolean validate(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
        if (data.getContextData().getContentType() != null) {
            processSingleField(data, errors);
            return true;
        }
        return false;
    }

}
