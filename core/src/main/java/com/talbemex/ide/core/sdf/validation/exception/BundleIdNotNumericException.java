/*
 * Exception that carries a new BundleIdNotNumericError, built without arguments, for
 * ErrorException to report.
 */
package com.talbemex.ide.core.sdf.validation.exception;

import com.talbemex.ide.core.sdf.validation.error.BundleIdNotNumericError;

public class BundleIdNotNumericException extends ErrorException {

    public BundleIdNotNumericException() {
        this.error = new BundleIdNotNumericError();
    }
}
