package com.talbemex.ide.core.sdf.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * A path entry of deploy.xml, such as ~/Objects/*; the text of the element is its value.
 */
@XStreamAlias("path")
@XStreamConverter(PathConverter.class)
public class Path {

  /**
   * Public as well as reachable through the accessors. PathConverter reads and writes it.
   */
  public String value;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

}
