/*
 * Checked exception carrying only a message, thrown by the local auth server.
 */
package com.talbemex.ide.core.authentication.server;

public class LocalAuthServerException extends Exception {

    public LocalAuthServerException(String exceptionMessage) {
        super(exceptionMessage);
    }
}
