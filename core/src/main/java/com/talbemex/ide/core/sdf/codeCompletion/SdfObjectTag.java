/*
 * A metadata tag for an SDF object that adds allowed file extensions, a subrecord flag,
 * attributes, instance tags and conditions to the base tag data. Lookups find an attribute by name
 * or select the conditions of a given condition type.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

import java.util.ArrayList;
import java.util.List;

public class SdfObjectTag extends SdfBaseTag {

  private String allowedFileExtensions;
  private boolean subrecordType;
  private List<SdfObjectTagAttribute> sdfObjectTagAttributes;
  private List<SdfObjectInstanceTag> sdfObjectInstanceTags;
  private List<SdfObjectTagCondition> sdfObjectTagConditions;

  public SdfObjectTag(String name) {
    super(name);
  }

  /**
   * The search is case-insensitive and returns the first match in list order. It returns null when
   * attributes were never set or nothing matches, and a null name matches nothing.
   */
  public SdfObjectTagAttribute getAttribute(String attributeName) {
    if (this.sdfObjectTagAttributes == null) {
      return null;
    }
    for (SdfObjectTagAttribute attrib : sdfObjectTagAttributes) {
      if (attrib.getAttributeName().equalsIgnoreCase(attributeName)) {
        return attrib;
      }
    }
    return null;
  }

  /**
   * Each call returns a new list holding only the conditions whose type equals the argument, in
   * stored order. The argument must not be null, since equals is called on it.
   */
  public List<SdfObjectTagCondition> getConditions(ConditionType conditionType) {
    List<SdfObjectTagCondition> conditions = new ArrayList<>();
    // With no conditions set, the caller gets an empty list rather than null.
    if (sdfObjectTagConditions == null) {
      return conditions;
    }
    for (final SdfObjectTagCondition sdfObjectTagCondition : sdfObjectTagConditions) {
      if (conditionType.equals(sdfObjectTagCondition.getConditionType())) {
        conditions.add(sdfObjectTagCondition);
      }
    }
    return conditions;
  }

  public List<SdfObjectTagAttribute> getSdfObjectTagAttributes() {
    return sdfObjectTagAttributes;
  }

  public void setSdfObjectTagAttributes(List<SdfObjectTagAttribute> sdfObjectTagAttributes) {
    this.sdfObjectTagAttributes = sdfObjectTagAttributes;
  }

  public String getAllowedFileExtensions() {
    return allowedFileExtensions;
  }

  public void setAllowedFileExtensions(String allowedFileExtensions) {
    this.allowedFileExtensions = allowedFileExtensions;
  }

  public boolean isSubrecordType() {
    return subrecordType;
  }

  public void setSubrecordType(boolean subrecordType) {
    this.subrecordType = subrecordType;
  }

  public List<SdfObjectInstanceTag> getSdfObjectInstanceTags() {
    return sdfObjectInstanceTags;
  }

  public void setSdfObjectInstanceTags(List<SdfObjectInstanceTag> sdfObjectInstanceTags) {
    this.sdfObjectInstanceTags = sdfObjectInstanceTags;
  }

  public List<SdfObjectTagCondition> getSdfObjectTagConditions() {
    return sdfObjectTagConditions;
  }

  public void setSdfObjectTagConditions(List<SdfObjectTagCondition> sdfObjectTagConditions) {
    this.sdfObjectTagConditions = sdfObjectTagConditions;
  }
}
