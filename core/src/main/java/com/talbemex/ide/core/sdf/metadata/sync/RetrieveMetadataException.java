/*
 * Checked exception with the four usual constructors, so a caller can report a failure with a
 * message, a wrapped cause, both or neither.
 */
package com.talbemex.ide.core.sdf.metadata.sync;

public class RetrieveMetadataException extends Exception {

  private static final long serialVersionUID = 1881248975965637732L;

  public RetrieveMetadataException() {
    super();
  }

  public RetrieveMetadataException(String message) {
    super(message);
  }

  public RetrieveMetadataException(Throwable cause) {
    super(cause);
  }

  public RetrieveMetadataException(String message, Throwable cause) {
    super(message, cause);
  }
}
