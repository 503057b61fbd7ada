/*
 * SdfObjectTag subtype that adds no state; only its class differs.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

public class SdfPreferenceTag extends SdfObjectTag {

  public SdfPreferenceTag(String name) {
    super(name);
  }
}
