/*
 * Enumerates SDF commands, each paired with the lowercase command string that getName returns.
 */
package com.talbemex.ide.core.runtime;

public enum SdfCommands {

  DEPLOY("deploy"),
  IMPORTBUNDLE("importbundle"),
  IMPORTCONFIGURATION("importconfiguration"),
  IMPORTFILES("importfiles"),
  IMPORTOBJECTS("importobjects"),
  LISTBUNDLES("listbundles"),
  LISTCONFIGURATION("listconfiguration"),
  LISTFILES("listfiles"),
  LISTOBJECTS("listobjects"),
  PREVIEW("preview"),
  UPDATE("update"),
  UPDATECUSTOMRECORDWITHINSTANCES("updatecustomrecordwithinstaces"),
  UPLOADFILES("uploadfiles"),
  UPLOADFOLDERS("uploadfolders"),
  VALIDATE("validate");

  private final String name;

  private SdfCommands(String name) {
    this.name = name;
  }

  /**
   * This returns the command string given at construction, which differs from the enum's name(),
   * for example "deploy" versus "DEPLOY".
   */
  public String getName() {
    return this.name;
  }
}
