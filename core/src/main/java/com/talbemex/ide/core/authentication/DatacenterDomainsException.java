/*
 * Checked exception for datacenter domain failures, wrapping another exception or carrying a
 * message.
 */
package com.talbemex.ide.core.authentication;

public class DatacenterDomainsException extends Exception {

	public DatacenterDomainsException(Exception e) {
		super(getMessage(e), e);
		if (this.getCause()==null) {
			this.initCause(e);
		}
	}

	public DatacenterDomainsException(String message) {
		super(message);
	}

	/**
	 * Static, so it can run inside the super call before the instance exists.
	 */
	private static String getMessage(Exception e) {
		return e.getMessage();
	}
}
