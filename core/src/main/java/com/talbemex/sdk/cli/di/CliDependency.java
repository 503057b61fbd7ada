/*
 * Maps each command handler to the lookup string that CliContainer registers it under. Each of the
 * 29 constants names exactly one handler registration.
 */
package com.talbemex.sdk.cli.di;

public enum CliDependency {
  AUTHENTICATION_HANDLER("authenticate"),
  AUTHENTICATIONCI_HANDLER("authenticateci"),
  ADD_DEPENDENCIES_HANDLER("adddependencies"),
  CREATE_PROJECT_HANDLER("createproject"),
  CREATE_SUITESCRIPT_FILE_HANDLER("createfile"),
  DEFAULT_PROJECT_HANDLER("project"),
  DEPLOY_HANDLER("deploy"),
  GENERATE_COMMAND_METADATA_HANDLER("generatemetadata"),
  HELP_HANDLER("help"),
  IMPORT_BUNDLE_HANDLER("importbundle"),
  IMPORT_CONFIGURATIONS_HANDLER("importconfiguration"),
  IMPORT_FILES_HANDLER("importfiles"),
  IMPORT_OBJECTS_HANDLER("importobjects"),
  INSPECT_AUTHORIZATION_HANDLER("inspectauthorization"),
  LIST_BUNDLES_HANDLER("listbundles"),
  LIST_CONFIGURATIONS_HANDLER("listconfiguration"),
  LIST_FILES_HANDLER("listfiles"),
  LIST_FOLDERS_HANDLER("listfolders"),
  LIST_MISSING_DEPENDENCIES_HANDLER("listmissingdependencies"),
  LIST_OBJECTS_HANDLER("listobjects"),
  MANAGE_AUTH_HANDLER("manageauth"),
  PACKAGE_HANDLER("package"),
  PREVIEW_HANDLER("preview"),
  REFRESH_AUTHORIZATION_HANDLER("refreshauthorization"),
  UPDATE_CUSTOM_RECORD_WITH_INSTANCES_HANDLER("updatecustomrecordwithinstances"),
  /**
   * The string does not follow the constant's wording: the constant is registered with "update".
   */
  UPDATE_NEW_CUSTOM_OBJECTS_HANDLER("update"),
  UPLOAD_FILE_HANDLER("uploadfiles"),
  UPLOAD_FOLDERS_HANDLER("uploadfolders"),
  VALIDATE_HANDLER("validate");

  /**
   * The command string used as the registration name; it is fixed per constant.
   */
  private final String name;

  CliDependency(String name) {
    this.name = name;
  }

  /**
   * Returns the command string, not the constant name. name() and valueOf still use the constant
   * name, so valueOf("DEPLOY_HANDLER") works while valueOf("deploy") throws
   * IllegalArgumentException.
   */
  @Override
  public String toString() {
    return name;
  }
}
