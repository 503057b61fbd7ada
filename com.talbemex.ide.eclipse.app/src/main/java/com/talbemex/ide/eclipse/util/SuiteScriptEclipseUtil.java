package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.core.suitescript.SuiteScriptVersion;

/**
 * Holds plugin-wide SuiteScript defaults for the Eclipse side.
 */
public class SuiteScriptEclipseUtil {

  /**
   * get default SuiteScript version used by the plugin
   */
  public static SuiteScriptVersion getDefaultSuiteScriptVersion() {

    // New scripts and projects default to SuiteScript 2.0 unless the caller picks another version.
    return SuiteScriptVersion.SS_2_0;
  }
}
