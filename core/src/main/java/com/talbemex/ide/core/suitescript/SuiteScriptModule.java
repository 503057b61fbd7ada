package com.talbemex.ide.core.suitescript;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * A SuiteScript 2.0 module of suitescript_modules.xml; the element text is its path, such as
 * N/record.
 */
@XStreamAlias("ss_module")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "path" })
public class SuiteScriptModule
{
  // Set only through deserialisation, since the class has no setter or constructor that assigns
  // it.
  private String path;

  public String getPath()
  {
    return this.path;
  }
}
