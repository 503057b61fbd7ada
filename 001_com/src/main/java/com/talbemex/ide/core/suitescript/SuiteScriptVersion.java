/*
 * Maps the SuiteScript version labels "1.0" and "2.0" to constants and back.
 */
package com.talbemex.ide.core.suitescript;

public enum SuiteScriptVersion
{
  SS_1_0("1.0"),  SS_2_0("2.0");
  
  private String version;
  
  private SuiteScriptVersion(String version)
  {
    this.version = version;
  }
  
  public static SuiteScriptVersion fromString(String version)
  {
    for (SuiteScriptVersion ssVersion : values()) {
      if (ssVersion.getVersion().equals(version)) {
        return ssVersion;
      }
    }
    // Exact labels are tried first; "2.0 (Beta)" is accepted as SS_2_0, and any other input,
    // including null, gives null.
    if ("2.0 (Beta)".equals(version)) {
      return SS_2_0;
    }
    return null;
  }
  
  public String getVersion()
  {
    return this.version;
  }
}
