/*
 * Tags where a stack frame's source lives; source lookup branches on these values.
 */
package com.talbemex.ide.eclipse.sourcelookup;

public enum SourceLocationType {
  CURRENT_PROJECT,
  UNKNOWN,
  HIDE_IN_BUNDLE,
}
