/*
 * Maps SuiteScript version labels to constants. fromString first matches the exact label, then
 * also accepts "2.0 (Beta)" as SS_2_0, and returns null for anything else, including null.
 */
package com.talbemex.ide.core.suitescript;

/**
 * Contains constants representing the different SuiteScript versions
 *
 */
public enum SuiteScriptVersion {

    SS_1_0("1.0"), SS_2_0("2.0");

    private String version;

    private SuiteScriptVersion(String version) {
        this.version = version;
    }

    public static SuiteScriptVersion fromString(String version) {
        for (SuiteScriptVersion ssVersion : SuiteScriptVersion.values()) {
            if (ssVersion.getVersion().equals(version)) {
                return ssVersion;
            }
        }

        if ("2.0 (Beta)".equals(version)) {
            return SS_2_0;
        }

        return null;
    }

    public String getVersion() {
        return version;
    }
    
}
