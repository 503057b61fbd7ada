/*
 * Checked exception holding just a message; no cause is attached.
 */
package com.talbemex.ide.core.exceptions;

public class PasswordValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public PasswordValidationException(String message) {
        super(message);
    }
}
