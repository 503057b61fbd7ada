/*
 * Message-only checked exception; the parent constructor gives it error code SAS0001.
 */
package com.talbemex.suiteapp.exception;

public class AccountCredentialsException extends SuiteCloudServiceException {
  public AccountCredentialsException(String message) {
    super(message);
  }
}
