/*
 * Describes one attribute of an SDF object tag. Its name is fixed at construction, while the other
 * properties are mutable: whether it is mandatory, its type, default value, value, only-allowed
 * value, maximum length, tag values and static list id.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

import java.util.List;

public class SdfObjectTagAttribute {

  /**
   * The name is immutable and is the key that SdfObjectTag.getAttribute compares without regard to
   * case.
   */
  private final String attributeName;
  private boolean mandatory;
  private Type type;
  private String defaultValue;
  private String value;
  private String onlyallowedvalue;
  /**
   * This is boxed, so null means no length limit has been set.
   */
  private Integer maxLength;
  private List<String> sdfObjectTagValues;
  private String staticListId;

  public SdfObjectTagAttribute(final String attributeName) {
    this.attributeName = attributeName;
  }

  public String getAttributeName() {
    return attributeName;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public List<String> getSdfObjectTagValues() {
    return sdfObjectTagValues;
  }

  public void setSdfObjectTagValues(List<String> sdfObjectTagValues) {
    this.sdfObjectTagValues = sdfObjectTagValues;
  }

  public Integer getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(Integer maxLength) {
    this.maxLength = maxLength;
  }

  public String getStaticListId() {
    return staticListId;
  }

  public void setStaticListId(String staticListId) {
    this.staticListId = staticListId;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getOnlyallowedvalue() {
    return onlyallowedvalue;
  }

  public void setOnlyallowedvalue(String onlyallowedvalue) {
    this.onlyallowedvalue = onlyallowedvalue;
  }

}
