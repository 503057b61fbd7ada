/*
 * Model of a script element for XStream, holding a path child and a deployment child, each mapped
 * by its alias and reached through plain getters and setters.
 */
package com.talbemex.ide.core.sdf.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("script")
public class Script {

  @XStreamAlias("path")
  private Path path;

  @XStreamAlias("deployment")
  private Deployment deployment;

  public Path getPath() {
    return path;
  }

  public void setPath(Path path) {
    this.path = path;
  }

  public Deployment getDeployment() {
    return deployment;
  }

  public void setDeployment(Deployment deployment) {
    this.deployment = deployment;
  }

}
