/*
 * Holds string constants for dependency handling: two feature requirement levels, a feature
 * delimiter, a platform extension prefix, and three codes that mark a dependency as skipped.
 */
package com.talbemex.ide.core.suiteapp.delegate;

public final class DependenciesConstants {

    public static final String FEATURE_OPTIONAL = "optional";
    public static final String FEATURE_REQUIRED = "required";

    public static final String FEATURE_DELIMITER = ":";

    public static final String PREFIX_PLATFORM_EXTENSION = "Platform Extension - ";

    public static final String SKIPPED_DEPENDENCY_NOT_YET_SUPPORTED = "NOT_YET_SUPPORTED";
    public static final String SKIPPED_DEPENDENCY_SCRIPT_ID_NOT_SPECIFIED = "SCRIPT_ID_NOT_SPECIFIED";
    public static final String SKIPPED_DEPENDENCY_ACCOUNT_SPECIFIC_VALUE = "ACCOUNT_SPECIFIC_VALUE";
}
