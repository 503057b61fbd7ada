/*
 * Immutable record of one condition: its kind, the name it depends on, an operation and a
 * comparison value. The constructor sets all four, and there are no setters.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

/**
 * Conditional logic
 */
public class SdfObjectTagCondition {
  private ConditionType conditionType;
  private String dependsOn;
  private OperationType operationType;
  private String value;

  /**
   * Stores the arguments as given, with no null checks.
   */
  public SdfObjectTagCondition(ConditionType conditionType, String dependsOn, OperationType operationType, String value) {
    this.conditionType = conditionType;
    this.dependsOn = dependsOn;
    this.operationType = operationType;
    this.value = value;
  }

  public ConditionType getConditionType() {
    return conditionType;
  }

  public String getDependsOn() {
    return dependsOn;
  }

  public OperationType getOperationType() {
    return operationType;
  }

  public String getValue() {
    return value;
  }
}
