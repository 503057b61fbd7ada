package com.talbemex.ide.core.sdf.validation.error;

import java.io.Serializable;

/**
 * Base class of the errors and warnings found while validating the files of an SDF project. An
 * error carries the line it was found on, an optional code, its message and whether it is only a
 * warning or concerns the project as a whole rather than a line.
 */
@SuppressWarnings("serial")
public abstract class BaseSdfObjectError implements Serializable {

	private int lineNo;

	private SdfObjectErrorCode errorCode;

	private String errorMessage;

	private boolean warning;

	/**
	 * Only the setter ever sets projectLevel; no constructor takes it.
	 */
	private boolean projectLevel;

	protected BaseSdfObjectError() {
	}

	protected BaseSdfObjectError(int lineNo) {
		this.lineNo = lineNo;
	}

	protected BaseSdfObjectError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	protected BaseSdfObjectError(SdfObjectErrorCode errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	protected BaseSdfObjectError(int lineNo, SdfObjectErrorCode errorCode, String errorMessage) {
		// This chains so the code and message are set first and the line is added on top.
		this(errorCode, errorMessage);
		this.lineNo = lineNo;
	}

	protected BaseSdfObjectError(int lineNo, SdfObjectErrorCode errorCode, String errorMessage, boolean isWarning) {
		this(lineNo, errorCode, errorMessage);
		this.warning = isWarning;
	}

	public int getLineNo() {
		return lineNo;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public SdfObjectErrorCode getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public boolean isProjectLevel() {
		return projectLevel;
	}

	public void setProjectLevel(boolean projectLevel) {
		this.projectLevel = projectLevel;
	}

	@Override
	public String toString() {
		// This is null when the error was built without a message, i.e. with the no-argument or
		// line-only constructor.
		return getErrorMessage();
	}
}
