/*
 * Checked exception whose constructors forward to the parent, so its error code is copied from a
 * wrapped service exception, defaults to SAS0001, or is given directly.
 */
package com.talbemex.suiteapp.exception;

public class InvalidLoginException extends SuiteCloudServiceException {

  public InvalidLoginException(Exception e) {
    super(e);
  }

  public InvalidLoginException(String message) {
    super(message);
  }

  public InvalidLoginException(SuiteCloudServiceErrorCode errorCode, String message) {
    super(errorCode, message);
  }
}
