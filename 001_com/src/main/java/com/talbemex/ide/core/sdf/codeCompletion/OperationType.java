/*
 * Maps each comparison operation to its text form and back; the text is the same as the constant
 * name.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

public enum OperationType {
  EQUALS ("EQUALS"), NOT_EQUALS ("NOT_EQUALS"), IN ("IN"), NOT_IN ("NOT_IN");

  private String operationType;

  OperationType(String operationType) {
    this.operationType = operationType;
  }

  /**
   * The match is exact and case-sensitive, and null or unknown text gives null instead of throwing
   * an exception.
   */
  public static OperationType fromString(String operationType) {

    if (operationType != null) {
      for (OperationType ot : OperationType.values()) {
        if (ot.getOperationType().equals(operationType)) {
          return ot;
        }
      }
    }
    return null;
  }

  public String getOperationType() {
    return operationType;
  }
}
