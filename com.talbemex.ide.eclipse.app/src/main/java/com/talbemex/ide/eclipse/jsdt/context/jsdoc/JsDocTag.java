/*
 * Standard JSDoc tags, where name is the tag without its leading character, so "@param" gives
 * "param".
 */
package com.talbemex.ide.eclipse.jsdt.context.jsdoc;

public enum JsDocTag {
  PARAM("@param"), RETURN("@return"), RETURNS("@returns"), TYPE("@type");

  public final String tag;
  public final String name;

  JsDocTag(String tag) {
    this.tag = tag;
    this.name = tag.substring(1, tag.length());
  }
}
