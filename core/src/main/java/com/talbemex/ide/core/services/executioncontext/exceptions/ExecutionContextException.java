/*
 * A checked exception carrying a message when settings are inconsistent or an authentication check
 * rejects the mode.
 */
package com.talbemex.ide.core.services.executioncontext.exceptions;

public class ExecutionContextException extends Exception {
  public ExecutionContextException(String message) {
    super(message);
  }
}
