package com.talbemex.ide.exception;

/**
 * Raised when the server answers that the session used by a request is no longer valid.
 */
public class NoSessionFoundException extends Exception {

  /**
   * A fixed value keeps serialized instances compatible.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The message is the only state this exception carries.
   */
  public NoSessionFoundException(String message) {
    super(message);
  }
}
