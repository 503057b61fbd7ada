/*
 * Generic validation error whose line, code and message are supplied by the caller and handed
 * straight to the base constructor.
 */
package com.talbemex.ide.core.sdf.validation.error;

public class SdfObjectError extends BaseSdfObjectError {
	
	public SdfObjectError(int lineNo, SdfObjectErrorCode errorCode, String errorMessage) {
		super(lineNo, errorCode, errorMessage);
	}

	/**
	 * Same as above, plus a flag that marks the entry as a warning.
	 */
	public SdfObjectError(int lineNo, SdfObjectErrorCode errorCode, String errorMessage, boolean isWarning) {
		super(lineNo, errorCode, errorMessage, isWarning);
	}
}
