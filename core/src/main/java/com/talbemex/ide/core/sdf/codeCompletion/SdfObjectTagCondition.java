/*
 * Immutable condition on a tag, made of its condition type, the name it depends on, a comparison
 * operation and the value to compare against. SdfObjectTag.getConditions selects conditions by
 * condition type.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

public class SdfObjectTagCondition {

  private final ConditionType conditionType;
  private final String dependsOn;
  private final OperationType operationType;
  private final String value;

  public SdfObjectTagCondition(
      final ConditionType conditionType,
      final String dependsOn,
      final OperationType operationType,
      final String value) {
    super();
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
