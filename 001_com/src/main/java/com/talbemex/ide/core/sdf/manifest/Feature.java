package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * Represents a feature object
 */
@XStreamAlias("feature")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "value" })
public class Feature {
  // Stored as the text "true" or "false" so it is written as an XML attribute; the no-argument
  // constructor leaves it null.
  @XStreamAsAttribute()
  private String required;
  private String value;

  public Feature() {
  }

  public Feature(String value) {
    this(value, false);
  }

  public Feature(String value, boolean required) {
    this.value = value;
    if (required) {
      this.required = "true";
    } else {
      this.required = "false";
    }
  }

  /**
   * Compare a feature element, only if the value matches are they the same.
   *
   * @param o
   * @return boolean
   */
  @Override
  public boolean equals(java.lang.Object o) {
    // Only the value counts; two features that differ only in required are equal.
    if (o == null || !(o instanceof Feature)) {
      return false;
    }

    if (o instanceof Feature) {
      Feature f = (Feature) o;
      // A null value, for example after the no-argument constructor, matches only a null value.
      return java.util.Objects.equals(this.value, f.getValue());
    } else {
      return super.equals(o);
    }
  }

  /**
   * @return int
   */
  @Override
  public int hashCode() {
    // Matches equals by hashing only value.
    return java.util.Objects.hashCode(this.value);
  }

  /**
   * @return String
   */
  public String getRequired() {
    return this.required;
  }

  public void setRequired(String required) {
    this.required = required;
  }

  /**
   * @return String
   */
  public String getValue() {
    return this.value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
