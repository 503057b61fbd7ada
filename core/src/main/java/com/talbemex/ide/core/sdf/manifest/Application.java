/*
 * XStream mapping for one application element. It carries the id as an XML attribute, plus
 * optional objects and platform extensions child elements. Two applications are equal when their
 * ids match, whatever their children hold.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Represents an application element
 */
@XStreamAlias("application")
public class Application {
  @XStreamAsAttribute()
  @XStreamAlias("id")
  private String id;

  @XStreamAlias("objects")
  private Objects objects;

  @XStreamAlias("platformextensions")
  private PlatformExtensions platformExtensions;

  /**
   * Objects and platform extensions start as null and are set only through their setters.
   */
  public Application(String id) {
    this.id = id;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    // If this id is null, equals returns false for any argument.
    if (this.id == null) {
      return false;
    }

    if (o == null || !(o instanceof Application)) {
      return false;
    }

    Application app = (Application) o;

    return this.id.equals(app.getId());
  }

  /**
   * @return int
   */
  @Override
  public int hashCode() {
    // Hashes only the id, consistent with equals, so applications with the same id give the same
    // hash.
    return this.id.hashCode();
  }

  /**
   * @return String
   */
  public String getId() {
    return this.id;
  }

  public Objects getObjects() {
    return this.objects;
  }

  public void setObjects(Objects objects) {
    this.objects = objects;
  }

  public PlatformExtensions getPlatformExtensions() {
    return this.platformExtensions;
  }

  public void setPlatformExtensions(PlatformExtensions platformExtensions) {
    this.platformExtensions = platformExtensions;
  }

}
