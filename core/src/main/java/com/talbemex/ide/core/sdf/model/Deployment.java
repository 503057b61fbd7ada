package com.talbemex.ide.core.sdf.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * The deployment named by a script entry of deploy.xml; the text of the element is its value.
 */
@XStreamAlias("deployment")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "value" })
public class Deployment {

  // There is no setter, so this field is filled by XStream from the element text.
  private String value;

  public String getValue() {
    return value;
  }

}
