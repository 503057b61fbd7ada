/*
 * XStream mapping for the dependencies element. Each of the five sections (features, objects,
 * files, folders and applications) is read from and written to a child element named by its alias.
 * A section missing from the XML stays null, so callers must check each getter's result before
 * using it.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Dependencies for a manifest
 */
@XStreamAlias("dependencies")
public class Dependencies {
  @XStreamAlias("features")
  private Features features;

  /**
   * With no import, Objects here is the class of that name in this package, not java.util.Objects.
   */
  @XStreamAlias("objects")
  private Objects objects;

  @XStreamAlias("files")
  private Files files;

  @XStreamAlias("folders")
  private Folders folders;

  @XStreamAlias("applications")
  private Applications applications;

  public Features getFeatures() {
    return this.features;
  }

  public void setFeatures(Features features) {
    this.features = features;
  }

  public Objects getObjects() {
    return this.objects;
  }

  public void setObjects(Objects objects) {
    this.objects = objects;
  }

  public Files getFiles() {
    return files;
  }

  public void setFiles(Files files) {
    this.files = files;
  }

  public Applications getApplications() {
    return this.applications;
  }

  public void setApplications(Applications applications) {
    this.applications = applications;
  }

  public Folders getFolders() {
    return this.folders;
  }

  public void setFolders(Folders folders) {
    this.folders = folders;
  }

}
