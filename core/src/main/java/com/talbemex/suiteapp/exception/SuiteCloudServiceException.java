/*
 * Checked base exception that pairs a message with a SuiteCloudServiceErrorCode. A message-only
 * exception gets SAS0001. A wrapping exception takes the wrapped message and cause. A code from
 * SuiteCloudServiceExceptionErrorCode is mapped by enum name.
 */
package com.talbemex.suiteapp.exception;

public class SuiteCloudServiceException extends Exception {

  private static final long serialVersionUID = -2897662687425521081L;

  /**
   * Stays null when wrapping an exception that is not a SuiteCloudServiceException.
   */
  private SuiteCloudServiceErrorCode errorCode;

  public SuiteCloudServiceException(Exception e) {
    super(getMessage(e), e);
    if (getCause() == null) {
      this.initCause(e);
    }
    // Copies the code only from a wrapped exception of this family, so nested wraps keep the
    // innermost code.
    if (e instanceof SuiteCloudServiceException) {
      SuiteCloudServiceException sasex = (SuiteCloudServiceException) e;
      this.errorCode = sasex.getErrorCode();
    }
  }

  public SuiteCloudServiceException(String message) {
    super(message);
    this.errorCode = SuiteCloudServiceErrorCode.SAS0001;
  }

  /**
   * A null e throws NullPointerException here, before the superclass constructor runs.
   */
  private static String getMessage(Exception e) {
    return e.getMessage();
  }

  public SuiteCloudServiceException(SuiteCloudServiceErrorCode errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  /**
   * SuiteCloudServiceExceptionErrorCode holds the same codes under another name; the code is kept
   * as the SuiteCloudServiceErrorCode of the same name.
   */
  public SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode errorCode, String message) {
    this(SuiteCloudServiceErrorCode.valueOf(errorCode.name()), message);
  }

  public SuiteCloudServiceErrorCode getErrorCode() {
    return errorCode;
  }
}
