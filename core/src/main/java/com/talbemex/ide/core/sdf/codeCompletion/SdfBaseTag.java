/*
 * Base model for one tag of SDF metadata used in code completion. It holds the tag's name, type,
 * cardinality, value constraints and default, and its child tags, so tags can form a tree. Tags
 * sort by name. Helpers answer whether the tag is a root and which of a given tag's children are
 * fragment types.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every property is mutable through its setter, and only the name is set by the constructor.
 */
public abstract class SdfBaseTag implements Comparable<SdfBaseTag> {

  private String name;
  private Type type;
  private boolean mandatory;
  private String defaultValue;
  /**
   * Child tags. This is null until set, and getFragmentChildTags iterates it without a null check.
   */
  private List<SdfBaseTag> tags;
  private List<String> features;
  private String staticListId;
  private List<String> sdfObjectTagValues;
  private String refs;
  private boolean multiple;
  /**
   * The minimum and maximum are boxed, so null means no bound has been set.
   */
  private Integer mininmumValue;
  private Integer maximumValue;
  private Integer maxLength;
  private boolean duplicateTagAllowed;

  public SdfBaseTag(String name) {
    this.name = name;
  }

  /**
   * Ordering is by name alone with String.compareTo, so it is case-sensitive and throws if either
   * name is null.
   */
  @Override
  public int compareTo(SdfBaseTag sdfBaseTag) {
    return this.name.compareTo(sdfBaseTag.getName());
  }

  /**
   * A tag whose type is null is treated as not a root.
   */
  public boolean isRootTag() {
    return this.type != null && this.type.equals(Type.ROOT);
  }

  /**
   * This reads the children of the argument, not of this instance, and returns a new list that
   * keeps their order, holding only those whose type SdfMetadataUtils.isFragmentType accepts. It
   * throws if the argument's tags are null.
   */
  public List<SdfBaseTag> getFragmentChildTags(SdfBaseTag sdfBaseTag) {
    List<SdfBaseTag> fragmentChildTags = new ArrayList<>();
    List<SdfBaseTag> childTags = sdfBaseTag.getTags();
    for (SdfBaseTag childTag : childTags) {
      if (SdfMetadataUtils.isFragmentType(childTag.getType())) {
        fragmentChildTags.add(childTag);
      }
    }
    return fragmentChildTags;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public List<SdfBaseTag> getTags() {
    return tags;
  }

  public void setTags(List<SdfBaseTag> tags) {
    this.tags = tags;
  }

  public List<String> getFeatures() {
    return features;
  }

  public void setFeatures(List<String> features) {
    this.features = features;
  }

  public List<String> getSdfObjectTagValues() {
    return sdfObjectTagValues;
  }

  public void setSdfObjectTagValues(List<String> sdfObjectTagValues) {
    this.sdfObjectTagValues = sdfObjectTagValues;
  }

  public String getRefs() {
    return refs;
  }

  public void setRefs(String refs) {
    this.refs = refs;
  }

  public boolean isMultiple() {
    return multiple;
  }

  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }

  public boolean isDuplicateTagAllowed() {
    return duplicateTagAllowed;
  }

  public void setDuplicateTagAllowed(boolean duplicateTagAllowed) {
    this.duplicateTagAllowed = duplicateTagAllowed;
  }

  public Integer getMininmumValue() {
    return mininmumValue;
  }

  public void setMininmumValue(Integer mininmumValue) {
    this.mininmumValue = mininmumValue;
  }

  public Integer getMaximumValue() {
    return maximumValue;
  }

  public void setMaximumValue(Integer maximumValue) {
    this.maximumValue = maximumValue;
  }

  public String getStaticListId() {
    return staticListId;
  }

  public void setStaticListId(String staticListId) {
    this.staticListId = staticListId;
  }

  public Integer getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(Integer maxLength) {
    this.maxLength = maxLength;
  }
}
