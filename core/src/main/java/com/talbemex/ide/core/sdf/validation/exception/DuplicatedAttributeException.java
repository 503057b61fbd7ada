/*
 * Exception that wraps an SdfObjectTagAttributeDuplicate built from the duplicated attribute name
 * passed to the constructor.
 */
package com.talbemex.ide.core.sdf.validation.exception;

import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeDuplicate;

public class DuplicatedAttributeException extends ErrorException {

    public DuplicatedAttributeException(final String attributeName) {
        error = new SdfObjectTagAttributeDuplicate(attributeName);
    }
}
