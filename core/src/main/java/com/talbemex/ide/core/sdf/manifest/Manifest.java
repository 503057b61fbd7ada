/*
 * XStream mapping for the manifest root element. The project type is an attribute; the publisher
 * id, project id, name, version, framework version and dependencies are child elements named by
 * their aliases. Every field is a plain string except dependencies, which nests the Dependencies
 * mapping with its five sections. No field is validated or given a default, so any value missing
 * from the XML reads as null.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Represents a manifest.
 */
@XStreamAlias("manifest")
public class Manifest {

  /**
   * XStreamAsAttribute writes this on the manifest element itself, as projecttype="...", instead
   * of as a child element.
   */
  @XStreamAsAttribute()
  @XStreamAlias("projecttype")
  private String projectType;

  @XStreamAlias("publisherid")
  private String publisherId;

  @XStreamAlias("projectid")
  private String projectId;
  /** Project name */
  @XStreamAlias("projectname")
  private String projectName;
  /** Project version */
  @XStreamAlias("projectversion")
  private String projectVersion;
  /** Required framework version */
  @XStreamAlias("frameworkversion")
  private String frameworkVersion;
  /** Dependencies */
  @XStreamAlias("dependencies")
  private Dependencies dependencies;

  public String getProjectName() {
    return this.projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getPublisherId() {
    return this.publisherId;
  }

  public void setPublisherId(String publisherId) {
    this.publisherId = publisherId;
  }

  public String getFrameworkVersion() {
    return this.frameworkVersion;
  }

  public void setFrameworkVersion(String frameworkVersion) {
    this.frameworkVersion = frameworkVersion;
  }

  /**
   * Returns null when the manifest has no dependencies element, so check for null before reading
   * its sections.
   */
  public Dependencies getDependencies() {
    return this.dependencies;
  }

  public void setDependencies(Dependencies dependencies) {
    this.dependencies = dependencies;
  }

  public String getProjectType() {
    return this.projectType;
  }

  public void setProjectType(String projectType) {
    this.projectType = projectType;
  }

  public String getProjectId() {
    return this.projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public String getProjectVersion() {
    return this.projectVersion;
  }

  public void setProjectVersion(String projectVersion) {
    this.projectVersion = projectVersion;
  }
}
