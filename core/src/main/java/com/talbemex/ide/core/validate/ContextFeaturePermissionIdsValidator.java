/*
 * Accepts contextFeaturePermissionIds literals without a lookup in two cases: when the primary
 * values include session, or when they include script and the id starts with custscript. Any other
 * literal returns false so the next validator is used.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.context.data.StringLiteralContextData;

import java.util.List;

public class ContextFeaturePermissionIdsValidator extends AbstractFieldInternalIdValidator {

    @Override
    public boolean validate(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
        if ("contextFeaturePermissionIds".equals(data.getContextData().getContent())) {
            // if has script prefix and script is primary
            if (data.getContextData().getPrimaryValues().contains("script")) {
                // If script is among the primary values, a non-custscript id returns false even
                // when session is also present, because the else branch is skipped.
                if (data.getId().startsWith("custscript")) {
                    return true;
                }
            } else if (data.getContextData().getPrimaryValues().contains("session")) {
                return true;
            }
        }
        return false;
    }

}
