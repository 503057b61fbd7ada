/*
 * Static helpers that read JVM system properties and environment variables on every call, with
 * nothing cached. Mode checks compare a property with "on" ignoring case. The integration,
 * warnings, advanced-mode and metadata checks test only whether the property is present.
 * setEclipseRunning is the only writer: it sets eclipse_ide so that later isEclipseRunning calls
 * return true.
 */
package com.talbemex.ide.core.configuration;

public class Settings {

    /**
     * Compared case-insensitively, so "ON" or "On" also enable a mode, while any other value, or
     * no value, leaves it off.
     */
    public static final String STATE_ON = "on";
    public static final String DEV = "dev";
    public static final String TEST = "test";
    public static final String INTERNAL = "internal";
    public static final String ECLIPSE_IDE = "eclipse_ide";
    public static final String PROTOCOL = "protocol";
    public static final String PORT = "port";
    public static final String UNIT_TEST = "unit_test";
    private static final String INTEGRATION_MODE = "integrationMode";
    private static final String CLIENT_PLATFORM = "clientPlatform";
    private static final String CLIENT_PLATFORM_VERSION = "clientPlatformVersion";
    private static final String SUPPRESS_WARNINGS = "suppressWarnings";
    private static final String SUITECLOUD_ADVANCED_MODE = "suiteCloudAdvancedMode";
    private static final String INTEGRATION_CLIENT_ID = "integrationClientId";
    public static final String SDF_METADATA_FOLDER = "sdfMetadataFolder";
    public static final String SUITECLOUD_CI = "SUITECLOUD_CI";
    public static final String SUITECLOUD_CI_PASSKEY = "SUITECLOUD_CI_PASSKEY";
    public static final String SUITECLOUD_FALLBACK_PASSKEY = "SUITECLOUD_FALLBACK_PASSKEY";

    public static String getDevMode() {
        return System.getProperty(DEV);
    }

    public static String getProtocol() {
        return System.getProperty(PROTOCOL);
    }

    public static String getPort() {
        return System.getProperty(PORT);
    }

    public static String getTestMode() {
        return System.getProperty(TEST);
    }

    public static String getUnitTestMode() {
        return System.getProperty(UNIT_TEST);
    }

    public static boolean isDevMode() {
        return STATE_ON.equalsIgnoreCase(getDevMode());
    }

    public static boolean isTestMode() {
        return STATE_ON.equalsIgnoreCase(getTestMode());
    }

    public static boolean isInternalModeOn() {
        // Reads the internal property directly, since no getter exists for its raw value.
        return STATE_ON.equalsIgnoreCase(System.getProperty(INTERNAL));
    }

    public static boolean isEclipseRunning() {
        return STATE_ON.equalsIgnoreCase(System.getProperty(ECLIPSE_IDE));
    }

    public static boolean isUnitTestMode() {
        return STATE_ON.equalsIgnoreCase(getUnitTestMode());
    }

    /**
     * Writes a JVM-wide system property that every thread sees on later reads.
     */
    public static void setEclipseRunning() {
        System.setProperty(ECLIPSE_IDE, STATE_ON);
    }

    /**
     * Presence alone counts, so -DintegrationMode=false still returns true.
     */
    public static boolean isIntegrationMode() {
        return System.getProperty(INTEGRATION_MODE) != null;
    }

    public static String getClientPlatform() {
        return System.getProperty(CLIENT_PLATFORM);
    }

    public static String getClientPlatformVersion() {
        return System.getProperty(CLIENT_PLATFORM_VERSION);
    }

    public static boolean isSuppressWarnings() {
        return System.getProperty(SUPPRESS_WARNINGS) != null;
    }

    public static boolean isSuiteCloudAdvancedMode() {
        return System.getProperty(SUITECLOUD_ADVANCED_MODE) != null;
    }

    //SuiteCloud CI
    public static boolean isCI() {
        // Any value of SUITECLOUD_CI enables CI except unset, "0" or empty, so "1" and "false"
        // both give true. The variable is read up to three times.
        return System.getenv(SUITECLOUD_CI) != null && !System.getenv(SUITECLOUD_CI).equals("0") && !System.getenv(SUITECLOUD_CI).equals("");
    }

    //SuiteCloud CI Passkey
    public static String getCiPasskey() {
        // An unset variable yields an empty string rather than null, so this never returns null.
        return System.getenv(SUITECLOUD_CI_PASSKEY) != null ? System.getenv(SUITECLOUD_CI_PASSKEY) : "";
    }

    //SuiteCloud fallback passkey
    public static String getFallbackPasskey() {
        // Same empty-string fallback as getCiPasskey.
        return System.getenv(SUITECLOUD_FALLBACK_PASSKEY) != null ? System.getenv(SUITECLOUD_FALLBACK_PASSKEY) : "";
    }

    public static String getIntegrationClientId() {
        return System.getProperty(INTEGRATION_CLIENT_ID);
    }

    /**
     * True for any set value, even an empty one, and getSdfMetadataFolder then returns that value.
     */
    public static boolean useCustomSdfMetadata() {
        return System.getProperty(SDF_METADATA_FOLDER) != null;
    }

    public static String getSdfMetadataFolder() {
        return System.getProperty(SDF_METADATA_FOLDER);
    }

}
