/*
 * Exception that wraps an SdfObjectTagFormatError built from the badly formatted reference string
 * given to the constructor.
 */
package com.talbemex.ide.core.sdf.validation.exception;

import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagFormatError;

public class ReferenceFormatException extends ErrorException {

    public ReferenceFormatException(final String reference) {
        error = new SdfObjectTagFormatError(reference);
    }
}
