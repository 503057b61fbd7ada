/*
 * Carries an error code with each failure: a message alone gets SAS0001 and an explicit code is
 * kept. Wrapping another exception keeps its message and cause and copies its code only when it is
 * also a SuiteAppServiceException, otherwise leaving the code null.
 */
package com.talbemex.suiteapp.exception;

public class SuiteAppServiceException extends Exception {
	private SuiteAppServiceExceptionErrorCode errorCode;
	
	public SuiteAppServiceException(Exception e) {
		super(e.getMessage(), e);
		
		if(e instanceof SuiteAppServiceException)
			errorCode = ((SuiteAppServiceException)e).getErrorCode();
	}
	
	public SuiteAppServiceException(String message) {
		super(message);
		
		this.errorCode = SuiteAppServiceExceptionErrorCode.SAS0001;
	}
	
	public SuiteAppServiceException(SuiteAppServiceExceptionErrorCode errorCode, String message) {
		super(message);
		
		this.errorCode = errorCode;
	}

	public SuiteAppServiceExceptionErrorCode getErrorCode() {
		return errorCode;
	}
}
