/*
 * Maps each SDF tag value type to its text form and back. The text does not always match the
 * constant name: FILES_REFERENCE is "filereferences" and TIMEOFDAY is "timeOfDay". The boolean
 * constants are separate strings and are not part of this mapping.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

/**
 * Value types of SDF tags
 */
public enum Type {

  // general
  ROOT("root"),
  STRING("string"),
  BOOLEAN("boolean"),
  INTEGER("integer"),
  FLOAT("float"),
  LIST("list"),
  OBJECT("object"),     // container inner tags
  FILE_REFERENCE("filereference"),
  FILES_REFERENCE("filereferences"),
  FILE_REFERENCE_NO_WILDCARD("filereference_no_wildcard"),
  FILE_REFERENCE_ALLOW_WILDCARD("filereference_allow_wildcard"),
  FOLDER_REFERENCE("folderreference"),
  VERSION("version"),
  PATH_MODE("path_mode"),
  DATE("date"),
  TIME("time"),
  TIMEOFDAY("timeOfDay"),
  DATE_TIME("dateTime"),

  // fragment
  FRAGMENT("fragment"),
  FRAGMENT_SELECTION("fragment_selection"),
  FRAGMENT_COLLECTION("fragment_collection"),

  // custom
  RGB("rgb");

  // boolean values
  public static final String BOOLEAN_TRUE = "T";
  public static final String BOOLEAN_FALSE = "F";

  private String type;

  Type(String type) {
    this.type = type;
  }

  public String getType() {
    return this.type;
  }

  /**
   * The match is exact and case-sensitive, so "timeOfDay" gives TIMEOFDAY but "timeofday" gives
   * null; null input also gives null.
   */
  public static Type fromString(String type) {

    if (type != null) {
      for (Type t : Type.values()) {
        if (t.getType().equals(type)) {
          return t;
        }
      }
    }
    return null;
  }
}
