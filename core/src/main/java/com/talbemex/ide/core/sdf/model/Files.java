/*
 * Maps a files element whose path children are collected directly into the list, with no wrapper;
 * there is no setter.
 */
package com.talbemex.ide.core.sdf.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias(value = "files")
public class Files {

  @XStreamImplicit(itemFieldName = "path")
  private List<Path> paths;

  public List<Path> getPaths() {
    return paths;
  }

}
