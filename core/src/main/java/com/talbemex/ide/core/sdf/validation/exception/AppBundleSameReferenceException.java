/*
 * Exception that carries a new SdfObjectTagAttributeValueAppIdBundleIdSameReferenceError, built
 * without arguments; a line number can be set later through ErrorException.
 */
package com.talbemex.ide.core.sdf.validation.exception;

import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueAppIdBundleIdSameReferenceError;

public class AppBundleSameReferenceException extends ErrorException {

    public AppBundleSameReferenceException() {
        this.error = new SdfObjectTagAttributeValueAppIdBundleIdSameReferenceError();
    }
}
