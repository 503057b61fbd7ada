/*
 * Checked exception for client credential failures, built from a message or by wrapping another
 * exception.
 */
package com.talbemex.ide.core.authentication;

public class ClientCredentialsException extends Exception {

	public ClientCredentialsException(Exception e) {
		super(e.getMessage(), e);
		if (this.getCause()==null) {
			this.initCause(e);
		}
	}

	public ClientCredentialsException(String message) {
		super(message);
	}
}
