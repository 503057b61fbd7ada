/*
 * Wraps SuiteApp service failures with an optional error code: wrapping another
 * SuiteAppServiceException copies its code, and a message-only instance defaults to SAS0001.
 */
package com.talbemex.suiteapp.exception;

import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.SoapFault;

/**
 * Base exception for any error coming from the SuiteApp service
 *
 */
public class SuiteAppServiceException extends Exception {

	private static final long serialVersionUID = -2897662687425521081L;

	private SuiteAppServiceExceptionErrorCode errorCode;

	public SuiteAppServiceException(Exception e) {
		super(getMessage(e), e);
		if (getCause() == null) {
			initCause(e);
		}
		// Other wrapped exceptions leave errorCode null.
		if (e instanceof SuiteAppServiceException) {
			this.errorCode = ((SuiteAppServiceException) e).getErrorCode();
		}
	}

	public SuiteAppServiceException(String message) {
		super(message);
		this.errorCode = SuiteAppServiceExceptionErrorCode.SAS0001;
	}

	private static String getMessage(Exception e) {
		String message = e.getMessage();
		// Only a SoapFault gets the fallback to its fault text; an empty message from any other
		// exception is returned as is.
		if ((message == null || message.isEmpty()) && e instanceof SoapFault) {
			message = ((SoapFault) e).getMessage1();
		}
		return message;
	}

	public SuiteAppServiceException(SuiteAppServiceExceptionErrorCode errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public SuiteAppServiceExceptionErrorCode getErrorCode() {
		return errorCode;
	}
}
