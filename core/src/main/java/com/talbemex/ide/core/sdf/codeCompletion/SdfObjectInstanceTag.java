package com.talbemex.ide.core.sdf.codeCompletion;

/**
 * Metadata for a field of an SDF object whose value must be the script id of an instance: the
 * field's name, the value that selects it, the type of the instances it refers to and whether
 * only instances of the same parent file count.
 */
public class SdfObjectInstanceTag {

  /**
   * All fields start null or false and are filled only through the setters. Nothing here checks
   * that any of them were set.
   */
  private String fieldName;
  private String fieldValue;
  /**
   * Defaults to false until setFromParentOnly is called.
   */
  private boolean fromParentOnly;
  private String instanceType;

  public String getFieldName() {
    return fieldName;
  }

  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  public String getFieldValue() {
    return fieldValue;
  }

  public void setFieldValue(String fieldValue) {
    this.fieldValue = fieldValue;
  }

  public boolean isFromParentOnly() {
    return fromParentOnly;
  }

  public void setFromParentOnly(boolean fromParentOnly) {
    this.fromParentOnly = fromParentOnly;
  }

  public String getInstanceType() {
    return instanceType;
  }

  public void setInstanceType(String instanceType) {
    this.instanceType = instanceType;
  }

}
