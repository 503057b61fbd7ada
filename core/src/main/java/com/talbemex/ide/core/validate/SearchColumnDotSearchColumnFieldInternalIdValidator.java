/*
 * Validates search column literals written as left.right, checking both parts as search columns.
 * It returns true only when the id splits into exactly two parts.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.context.data.StringLiteralContextData;
import com.talbemex.ide.core.record.ContentType;

import java.util.List;

public class SearchColumnDotSearchColumnFieldInternalIdValidator extends AbstractFieldInternalIdValidator {

    @Override
    public boolean validate(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
        return validateDotFields(data, errors, ContentType.SEARCH_COLUMN, ContentType.SEARCH_COLUMN);
    }

}
