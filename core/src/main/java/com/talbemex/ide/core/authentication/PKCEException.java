/*
 * Checked exception for PKCE failures, wrapping another exception or carrying a message.
 */
package com.talbemex.ide.core.authentication;

public class PKCEException extends Exception {

	public PKCEException(Exception e) {
		super(getMessage(e), e);
		if (this.getCause()==null) {
			this.initCause(e);
		}
	}

	public PKCEException(String message) {
		super(message);
	}

	/**
	 * Static, so it can be evaluated in the super constructor argument.
	 */
	private static String getMessage(Exception e) {
		return e.getMessage();
	}
}
