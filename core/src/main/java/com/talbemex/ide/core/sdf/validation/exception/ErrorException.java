/*
 * Base checked exception holding an SDF object error, which subclass constructors set and which
 * supplies the exception's message.
 */
package com.talbemex.ide.core.sdf.validation.exception;

import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;

public class ErrorException extends Exception {

    protected BaseSdfObjectError error;

    @Override
    public String getMessage() {
        return error.getErrorMessage();
    }

    /**
     * Sets the line number on the held error object itself, so the change stays for any later
     * getMessage or getError call.
     */
    public String getMessage(final int lineNo) {
        error.setLineNo(lineNo);

        return error.getErrorMessage();
    }

    public BaseSdfObjectError getError() {
        return error;
    }

    public BaseSdfObjectError getError(final int lineNo) {
        error.setLineNo(lineNo);

        return error;
    }
}
