/*
 * Gathers shared constants: the SDK name, path and protocol separators, file names and extensions,
 * HTTP header names and the success code, boolean flags and secure-storage labels. It holds only
 * static finals, with no methods or mutable state.
 */
package com.talbemex.ide.core.configuration;

public class CoreConstants {

    public static final String SUITECLOUD_SDK_NAME = "SuiteCloud SDK";
    public static final String FOLDER_SEPARATOR = "/";

    public static final String SUITESCRIPT_MODULES_FILENAME = "suitescript_modules.xml";

    /**
     * Holds only lowercase forms, so input such as "Yes" matches only after it is lowercased.
     */
    public static final String[] VALID_LOWERCASE_YES_ANSWERS = {"yes", "y"};

    public static final String[] INTEGRATION_RECORD_CLIENT_ID = {"AlwEUVNSXwgYBFVXVhpSVlpWGwJSUFAfAAQJVgdSVV4=",
            "Aw9TVAUDAQpMUVAEARpRDFEETAcCA1YeAAUCBlMGAAU="};
    public static final String[] DEVELOPMENT_INTEGRATION_CLIENT_ID = {"VQsDV1BVWF0dAFcEABQDB1ZRSwNWBlNIWQwAVFMHBFE=",
            "DQgHUwdSDA8aUVFUBx0FDVcDS1QABVIVAAYGAVZWBVc="};

    public static final int HTTP_CODE_SUCCESS = 200;
    public static final String HTTPS = "https";
    public static final String HTTP = "http";
    public static final String PROTOCOL_SEPARATOR = "://";

    /**
     * Regex with escaped braces that matches the literal {linebreak} marker in message text.
     */
    public static final String MESSAGE_LINE_BREAK_MARKER_REGEX = "\\{linebreak\\}";

    public static final String JS_FILE_EXTENSION = ".js";
    public static final String XML_FILE_EXTENSION = ".xml";

    public static final String HTTP_HEADER_ACTION = "Sdf-Action";
    public static final String HTTP_HEADER_USER_AGENT = "User-Agent";

    /**
     * Booleans are encoded as the single letters T and F.
     */
    public static final String BOOLEAN_TRUE = "T";
    public static final String BOOLEAN_FALSE = "F";

    //Secure storage
    public static final String SECURE_STORAGE_CREDENTIALS_KEY = "Oracle Netsuite: Account Credentials";
    public static final String SECURE_STORAGE_USERNAME = "BootStrapMaterial";
}
