/*
 * Immutable holder for a single string value, which is fixed at construction.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

/**
 * SdfObjectTag Values
 */
public class SdfObjectValue {

  private String value;

  public SdfObjectValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
