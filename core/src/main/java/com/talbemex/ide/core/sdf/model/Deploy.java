/*
 * XStream-mapped model of a deploy XML document: one configuration element, repeated files and
 * objects elements gathered into lists, and one run element.
 */
package com.talbemex.ide.core.sdf.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias(value = "deploy")
public class Deploy {

  /**
   * The alias maps the configuration element onto this field, whose name differs from it.
   */
  @XStreamAlias(value = "configuration")
  private Configuration configurations;

  /**
   * Implicit collection: each files element directly under deploy becomes one entry, with no
   * enclosing list element.
   */
  @XStreamImplicit(itemFieldName = "files")
  private List<Files> files;

  @XStreamImplicit(itemFieldName = "objects")
  private List<Objects> objects;

  @XStreamAlias(value = "run")
  private Run run;

  public Configuration getConfigurations() {
    return configurations;
  }

  public void setConfigurations(Configuration configurations) {
    this.configurations = configurations;
  }

  public List<Files> getFiles() {
    return files;
  }

  public void setFiles(List<Files> files) {
    this.files = files;
  }

  public List<Objects> getObjects() {
    return objects;
  }

  public void setObjects(List<Objects> objects) {
    this.objects = objects;
  }

  public Run getRun() {
    return run;
  }

  public void setRun(Run run) {
    this.run = run;
  }

}
