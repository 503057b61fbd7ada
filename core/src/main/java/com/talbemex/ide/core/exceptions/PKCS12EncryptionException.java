/*
 * A checked exception that carries only a message and no cause.
 */
package com.talbemex.ide.core.exceptions;

public class PKCS12EncryptionException extends Exception {

    private static final long serialVersionUID = 1L;

    public PKCS12EncryptionException(String message) {
        super(message);
    }
}
