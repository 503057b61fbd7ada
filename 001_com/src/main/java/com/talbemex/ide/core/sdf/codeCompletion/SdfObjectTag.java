/*
 * Holds the metadata for one tag: its attributes, allowed file extensions, a subrecord flag,
 * instance tags and conditions. Everything except the name is filled in through setters after
 * construction. getAttribute and getConditions search the stored lists and handle lists that were
 * never set. The setters keep the list reference they are given, and the getters return that same
 * list, so later changes a caller makes to the list show up here.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic Tag item
 */
public class SdfObjectTag extends SdfBaseTag {
  private List<SdfObjectTagAttribute> sdfObjectTagAttributes;
  private String allowedFileExtensions;
  private boolean subrecordType;
  private List<SdfObjectInstanceTag> sdfObjectInstanceTags;
  private List<SdfObjectTagCondition> sdfObjectTagConditions;

  public SdfObjectTag(String name) {
    super(name);
  }

  /**
   * Attempts to look up an attribute by the name passed to it
   *
   * @param attributeName
   * @return SdfObjectTagAttribute || null
   */
  public SdfObjectTagAttribute getAttribute(String attributeName) {
    // If attributes were never set, the result is the same as an unknown name: no match.
    if (this.sdfObjectTagAttributes == null) {
      return null;
    }

    for (SdfObjectTagAttribute attrib : this.sdfObjectTagAttributes) {
      // The name match ignores case and the first match wins, so if "Name" and "NAME" are both
      // present, only the earlier one is ever returned.
      if (attrib.getAttributeName().equalsIgnoreCase(attributeName)) {
        return attrib;
      }
    }

    return null;
  }

  public List<SdfObjectTagCondition> getConditions(ConditionType conditionType) {
    // Always returns a new list, which is empty when nothing matches, so callers can iterate over
    // it without checking for null.
    List<SdfObjectTagCondition> conditions = new ArrayList<>();

    if (this.sdfObjectTagConditions == null) {
      return conditions;
    }

    for (SdfObjectTagCondition sdfObjectTagCondition : this.sdfObjectTagConditions) {
      // Keeps the stored order: asking for MANDATORY over [MANDATORY a, AVAILABLE b, MANDATORY c]
      // gives [a, c].
      if (conditionType.equals(sdfObjectTagCondition.getConditionType())) {
        conditions.add(sdfObjectTagCondition);
      }
    }
    return conditions;
  }

  /**
   * @return List<SdfObjectTagAttribute>
   */
  public List<SdfObjectTagAttribute> getSdfObjectTagAttributes() {
    return this.sdfObjectTagAttributes;
  }

  public void setSdfObjectTagAttributes(List<SdfObjectTagAttribute> sdfObjectTagAttributes) {
    this.sdfObjectTagAttributes = sdfObjectTagAttributes;
  }

  public String getAllowedFileExtensions() {
    return this.allowedFileExtensions;
  }

  public void setAllowedFileExtensions(String allowedFileExtensions) {
    this.allowedFileExtensions = allowedFileExtensions;
  }

  public boolean isSubrecordType() {
    return this.subrecordType;
  }

  public void setSubrecordType(boolean subrecordType) {
    this.subrecordType = subrecordType;
  }

  public List<SdfObjectInstanceTag> getSdfObjectInstanceTags() {
    return this.sdfObjectInstanceTags;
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
