/*
 * Makes the base error's constructors public, so callers can build one from a plain message, or
 * from line, code and message with an optional warning flag.
 */
package com.talbemex.ide.core.sdf.validation.error;

/**
 * Class that decorates base class to have exposed constructors.
 *
 */
public class SdfObjectError extends BaseSdfObjectError {

	public SdfObjectError(String errorMessage) {
		super(errorMessage);
	}

	public SdfObjectError(int lineNo, SdfObjectErrorCode errorCode, String errorMessage) {
		super(lineNo, errorCode, errorMessage);
	}

	public SdfObjectError(int lineNo, SdfObjectErrorCode errorCode, String errorMessage, boolean isWarning) {
		super(lineNo, errorCode, errorMessage, isWarning);
	}

}
