/*
 * Data types of SDF tags and attributes, each paired with the exact text that fromString matches.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

public enum Type {

  ROOT("root"),
  STRING("string"),
  BOOLEAN("boolean"),
  INTEGER("integer"),
  FLOAT("float"),
  LIST("list"),
  OBJECT("object"),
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
  FRAGMENT("fragment"),
  FRAGMENT_SELECTION("fragment_selection"),
  FRAGMENT_COLLECTION("fragment_collection"),
  RGB("rgb");

  private final String type;

  Type(final String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  /**
   * The match is exact and case-sensitive, so "timeOfDay" maps to TIMEOFDAY while "timeofday"
   * returns null. A null input also returns null.
   */
  public static Type fromString(final String type) {
    if (type != null) {
      for (final Type t : Type.values()) {
        if (t.getType().equals(type)) {
          return t;
        }
      }
    }
    return null;
  }
}
