/*
 * Comparison operators for tag conditions, each matched to its text through fromString.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

public enum OperationType {

  EQUALS("EQUALS"),
  NOT_EQUALS("NOT_EQUALS"),
  IN("IN"),
  NOT_IN("NOT_IN"),
  DEFINED("DEFINED"),
  UNDEFINED("UNDEFINED");

  private final String operationType;

  OperationType(String operationType) {
    this.operationType = operationType;
  }

  /**
   * The match is exact and case-sensitive, so "equals" returns null, and a null input also returns
   * null.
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
