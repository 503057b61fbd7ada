/*
 * Checked exception that carries a message key and its substitution values instead of ready text.
 * The superclass gets no message, so getMessage returns null, and calling with no values gives an
 * empty array.
 */
package com.talbemex.ide.exception;

public class CliException extends Exception {

  private static final long serialVersionUID = -5070365953350781165L;

  private final String      messageKey;
  private final String[]    messageValues;

  public CliException(String messageKey, String... messageValues) {
    this.messageKey = messageKey;
    this.messageValues = messageValues;
  }

  public String getMessageKey() {
    return messageKey;
  }

  public String[] getMessageValues() {
    return messageValues;
  }

}
