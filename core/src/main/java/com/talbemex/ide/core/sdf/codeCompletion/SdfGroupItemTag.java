/*
 * SdfObjectTag subtype that adds no state; only its class differs.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

public class SdfGroupItemTag extends SdfObjectTag {

  public SdfGroupItemTag(String name) {
    super(name);
  }
}
