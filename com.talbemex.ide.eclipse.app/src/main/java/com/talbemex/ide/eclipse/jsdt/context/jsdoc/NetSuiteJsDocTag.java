/*
 * NetSuite-specific JSDoc tags. Each holds the literal tag text and the same text without its
 * leading character.
 */
package com.talbemex.ide.eclipse.jsdt.context.jsdoc;

public enum NetSuiteJsDocTag {
  APPLIED_TO_RECORD("@appliedtorecord"), RECORD("@record");

  public final String tag;
  public final String name;

  NetSuiteJsDocTag(String tag) {
    this.tag = tag;
    this.name = tag.substring(1, tag.length());
  }

  public static boolean isNetSuiteTag(String tag) {
    for (NetSuiteJsDocTag t : values()) {
      if (t.tag.equalsIgnoreCase(tag)) {
        return true;
      }
    }

    return false;
  }
}
