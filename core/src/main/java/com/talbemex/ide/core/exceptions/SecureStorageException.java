/*
 * A checked exception with a message only, and no wrapped cause.
 */
package com.talbemex.ide.core.exceptions;

public class SecureStorageException extends Exception {

    private static final long serialVersionUID = 1L;

    public SecureStorageException(String message) {
        super(message);
    }
}
