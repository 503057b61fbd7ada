/*
 * Condition kinds; SdfObjectTag.getConditions selects the conditions of one kind.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

/**
 * Conditional logic
 */
public enum ConditionType {
  MANDATORY, AVAILABLE
}
