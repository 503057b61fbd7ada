/*
 * Holds manifest key names, length limits, validation regular expressions and XML tag and
 * attribute names. ManifestModel reads TAG_MANIFEST and ATTRIB_PROJECT_TYPE when it falls back to
 * reading the project type from the DOM, and it passes PUBLISHER_ID and PROJECT_ID into
 * missing-entry messages.
 */
package com.talbemex.ide.core.suiteapp;

public class ManifestConstants {
  public static final String ATTRIB_PROJECT_TYPE = "projecttype";

  public static final String PUBLISHER_ID = "Publisher-Id";
  public static final String PROJECT_ID = "Project-Id";
  public static final String PROJECT_NAME = "Project-Name";
  public static final String PROJECT_VERSION = "Project-Version";
  public static final String APP_ENGINE_VERSION = "Framework-Version";
  /**
   * Equals the "1.0" that ManifestModel produces with Float.toString(1) after a duplicate-field
   * parse error.
   */
  public static final String APP_ENGINE_DEFAULT_VALUE = "1.0";

  /**
   * Each limit is 40 characters and each is declared separately, so changing one leaves the others
   * unchanged.
   */
  public static final int MAX_LENGTH_PUBLISHER_ID = 40;
  public static final int MAX_LENGTH_PROJECT_ID = 40;
  public static final int MAX_LENGTH_PROJECT_NAME = 40;
  public static final int MAX_LENGTH_PROJECT_VERSION = 40;
  public static final int MAX_LENGTH_APP_ENGINE_VERSION = 40;

  /**
   * Matches one or more lowercase letters or digits, with no anchors, so it can be embedded in
   * larger patterns.
   */
  private static final String PACKAGE_WORD = "[a-z0-9]+";
  /**
   * A word must start with a lowercase letter or digit and may then contain underscores. For
   * example, "cust_rec1" matches but "_rec" does not.
   */
  public static final String SCRIPT_ID_WORD = PACKAGE_WORD + "[_a-z0-9]*";
  public static final String MANIFEST_REGEX_PROJECT_ID = "^[a-z0-9]+$";
  /**
   * Requires three dot-separated number groups: "1.0.0" matches and "1.0" does not.
   */
  public static final String MANIFEST_REGEX_PROJECT_VERSION = "^\\d+\\.\\d+\\.\\d+$";
  /**
   * Requires exactly two number groups, such as "1.0".
   */
  public static final String MANIFEST_REGEX_FRAMEWORK_VERSION = "^\\d+\\.\\d+$";
  /**
   * Requires exactly two lowercase alphanumeric words joined by one dot, such as "com.example".
   */
  public static final String MANIFEST_REGEX_PUBLISHER_ID = "^[a-z0-9]+\\.[a-z0-9]+$";
  /**
   * The {2} repeats the dotted group twice after the first word, so "com.example.app" matches and
   * "com.example" does not.
   */
  public static final String REGEX_PACKAGE = "^[a-z0-9]+(\\.[a-z0-9]+){2}$";
  /**
   * One or more script id words separated by dots, such as "customrecord_x.field1".
   */
  public static final String MANIFEST_REGEX_SCRIPT_ID =
      "^" + SCRIPT_ID_WORD + "(\\." + SCRIPT_ID_WORD + ")*$";
  /**
   * Each segment is a slash followed by at least one character outside the excluded set, which
   * includes the slash. So "/Scripts/a.js" matches, while "/a//b" and a trailing slash fail
   * because a segment would be empty.
   */
  public static final String MANIFEST_REGEX_FILE_DEPENDENCY =
      "^(\\/[^\n\t\r\f<>\\|\":\\?`\\\\/\\*]+)+$";
  /**
   * Allows only digits and pipes, such as "123|456"; the * also lets an empty string match.
   */
  public static final String MANIFEST_REGEX_BUNDLE_ID = "^[\\d\\|]*$";

  /**
   * Three alternative root tag names.
   */
  public static final String TAG_MANIFEST = "manifest";
  public static final String TAG_MANIFEST_ESP = "manifest_esp";
  public static final String TAG_MANIFEST_SAP = "manifest_suiteapp";

  public static final String TAG_MANIFEST_PUBLISHER_ID = "publisherid";
  public static final String TAG_MANIFEST_PROJECT_ID = "projectid";
  public static final String TAG_MANIFEST_PROJECT_NAME = "projectname";
  public static final String TAG_MANIFEST_PROJECT_VERSION = "projectversion";
  public static final String TAG_MANIFEST_FRAMEWORK_VERSION = "frameworkversion";

  /**
   * The tag names follow the nesting order. "objects" and "object" appear both directly under
   * dependencies and under an application.
   */
  public static final String TAG_MANIFEST_DEPENDENCIES = "dependencies";
  public static final String TAG_MANIFEST_DEPENDENCIES_APPLICATIONS = "applications";

  public static final String TAG_MANIFEST_DEPENDENCIES_APPLICATIONS_APPLICATION = "application";
  public static final String TAG_MANIFEST_DEPENDENCIES_APPLICATIONS_APPLICATION_OBJECTS =
      "objects";
  public static final String TAG_MANIFEST_DEPENDENCIES_APPLICATIONS_APPLICATION_OBJECTS_OBJECT =
      "object";

  public static final String
      TAG_MANIFEST_DEPENDENCIES_APPLICATIONS_APPLICATION_PLATFORM_EXTENSIONS =
          "platformextensions";
  public static final String
      TAG_MANIFEST_DEPENDENCIES_APPLICATIONS_APPLICATION_PLATFORM_EXTENSIONS_PLATFORM_EXTENSION =
          "platformextension";
  public static final String
      TAG_MANIFEST_DEPENDENCIES_APPLICATIONS_APPLICATION_PLATFORM_EXTENSIONS_PLATFORM_EXTENSION_OBJECT_TYPE =
          "objecttype";

  public static final String TAG_MANIFEST_DEPENDENCIES_BUNDLES = "bundles";
  public static final String TAG_MANIFEST_DEPENDENCIES_BUNDLES_BUNDLE = "bundle";

  public static final String TAG_MANIFEST_DEPENDENCIES_FEATURES = "features";
  public static final String TAG_MANIFEST_DEPENDENCIES_FEATURES_FEATURE = "feature";

  public static final String TAG_MANIFEST_DEPENDENCIES_OBJECTS = "objects";
  public static final String TAG_MANIFEST_DEPENDENCIES_OBJECTS_OBJECT = "object";

  public static final String TAG_MANIFEST_DEPENDENCIES_FILES = "files";
  public static final String TAG_MANIFEST_DEPENDENCIES_FILES_FILE = "file";

  public static final String TAG_MANIFEST_DEPENDENCIES_FOLDERS = "folders";
  public static final String TAG_MANIFEST_DEPENDENCIES_FOLDERS_FOLDER = "folder";
}
