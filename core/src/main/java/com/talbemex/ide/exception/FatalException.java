/*
 * Checked exception that carries only a plain text message.
 */
package com.talbemex.ide.exception;

public class FatalException extends Exception {
  private static final long serialVersionUID = 7637684176357745755L;

  public FatalException(String message) {
    super(message);
  }

}
