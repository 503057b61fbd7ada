/*
 * Exception that carries a new SdfObjectTagAttributeValueScriptIdNotSpecifiedError, built without
 * arguments; ErrorException supplies its message and line number.
 */
package com.talbemex.ide.core.sdf.validation.exception;

import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueScriptIdNotSpecifiedError;

public class MissingScriptIdException extends ErrorException {

    public MissingScriptIdException() {
        this.error = new SdfObjectTagAttributeValueScriptIdNotSpecifiedError();
    }

}
