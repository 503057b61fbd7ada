/*
 * XStream model of a run element whose repeated path children are read into a list of strings,
 * exposed only through a getter.
 */
package com.talbemex.ide.core.sdf.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias(value = "run")
public class Run {

  @XStreamImplicit(itemFieldName = "path")
  private List<String> paths;

  public List<String> getPaths() {
    return paths;
  }

}
