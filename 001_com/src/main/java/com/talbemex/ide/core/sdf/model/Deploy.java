package com.talbemex.ide.core.sdf.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Maps the <deploy> element; a child element absent from the XML leaves its field null.
 */
@XStreamAlias(value = "deploy")
public class Deploy {

  /**
   * The XML element is singular "configuration" even though the field and accessors use the
   * plural.
   */
  @XStreamAlias(value = "configuration")
  private Configuration configurations;

  @XStreamAlias(value = "files")
  private Files files;

  @XStreamAlias(value = "objects")
  private Objects objects;

  @XStreamAlias(value = "run")
  private Run run;

  public Configuration getConfigurations() {
    return configurations;
  }

  public void setConfigurations(Configuration configurations) {
    this.configurations = configurations;
  }

  public Files getFiles() {
    return files;
  }

  public void setFiles(Files files) {
    this.files = files;
  }

  public Objects getObjects() {
    return objects;
  }

  public void setObjects(Objects objects) {
    this.objects = objects;
  }

  public Run getRun() {
    return run;
  }

  public void setRun(Run run) {
    this.run = run;
  }

}
