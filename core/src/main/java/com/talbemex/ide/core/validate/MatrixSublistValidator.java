/*
 * Accepts matrixSublists literals made of "price" followed by digits, without any lookup.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.context.data.StringLiteralContextData;

import java.util.List;

public class MatrixSublistValidator extends AbstractStringLiteralValidator {

    public static final String MATRIX_SUBLISTS = "matrixSublists";
    /**
     * At least one digit must follow "price": "price1" and "price12" match, while "price" and
     * "pricea" do not.
     */
    public static final String SUBLIST_REGEX = "^price(\\d+?)$";

    @Override
    public boolean validate(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
        if (MATRIX_SUBLISTS.equals(data.getContextData().getContent())) {
            if (data.getId().matches(SUBLIST_REGEX)) {
                return true;
            }
        }
        return false;
    }

}
