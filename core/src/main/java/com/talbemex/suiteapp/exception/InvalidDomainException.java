/*
 * Adds no behaviour of its own: each of the three constructors passes its arguments unchanged to
 * the matching SuiteCloudServiceException constructor.
 */
package com.talbemex.suiteapp.exception;

public class InvalidDomainException extends SuiteCloudServiceException {

	public InvalidDomainException(Exception e) {
		super(e);
	}

	public InvalidDomainException(String message) {
		super(message);
	}

	public InvalidDomainException(SuiteCloudServiceErrorCode errorCode, String message) {
		super(errorCode, message);
	}

}
