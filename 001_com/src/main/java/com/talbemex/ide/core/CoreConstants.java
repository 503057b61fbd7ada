/*
 * Holds constants shared across the core: folder names, file names, authentication parameter
 * names, UI values and length limits. The directory constants are built from the base names plus
 * FOLDER_SEPARATOR. When no system property overrides them, Settings decodes the two-element
 * CONSUMER_KEY and CONSUMER_SECRET arrays and joins each pair.
 */
package com.talbemex.ide.core;

/*
 *         miscellaneous constants from the core
 */
public class CoreConstants {

    // plugin information
    public static final String PLUGIN_ID                    = "com.talbemex.ide.core";

    public static final String UTF8                         = "UTF-8";

    public static final String FOLDER_SEPARATOR             = "/";

    // constants for the SuiteScripts directory
    public static final String SUITE_BUNDLES                = "SuiteBundles";

    public static final String SUITE_SCRIPTS                = "SuiteScripts";

    public static final String SUITEAPPS                    = "SuiteApps";

    /**
     * Each *_DIRECTORY value is its base name plus FOLDER_SEPARATOR, so SUITE_SCRIPTS gives
     * "SuiteScripts/". Renaming a base name or changing the separator changes both constants.
     */
    public static final String SUITE_BUNDLES_DIRECTORY      = SUITE_BUNDLES + FOLDER_SEPARATOR;

    public static final String SUITE_SCRIPTS_DIRECTORY      = SUITE_SCRIPTS + FOLDER_SEPARATOR;

    public static final String SUITEAPPS_DIRECTORY          = SUITEAPPS + FOLDER_SEPARATOR;

    // the character masking the connection password
    public static final char   PASSWORD_CHAR                = '*';

    // constants for the project settings XML file
    public static final String PROJECT_SETTINGS             = "project.xml";

    /**
     * Suffix added to a cookie string to scope it to the root path.
     */
    public static final String COOKIE_PATH                  = ";path=/";

    public static final String SUITESCRIPT_MODULES_FILENAME = "suitescript_modules.xml";

    // misc constants
    public static final String ALL_CAPS_YES                 = "YES";

    public static final String ALL_CAPS_NO                  = "NO";

    /**
     * Twenty-four six-digit hex colour strings with no leading '#'. They are kept in ascending
     * order from "000000" to "ffffff".
     */
    public static final String[] COLOR_PALETTE = new String[] {

            "000000", "333333", "3366ff",

            "666666", "800080", "999999",

            "99cc00", "b4aeb8", "b7c9d8",

            "cccccc", "cce57f", "d6a5a5",

            "e1dfe3", "e2eaf0", "e5f2bf",

            "f2e2e2", "fcda8d", "fdffc4",

            "fef0d2", "ff0000", "ff9900",

            "ffea05", "fff79b", "ffffff"

    };

    // SuiteCloud related parameters
    public static final String  NL_AUTH_HEADER_NAME         = "NLAuth";

    public static final String  NL_AUTH_ACCOUNT_ID          = "nlauth_account";

    public static final String  NL_AUTH_ROLE_ID             = "nlauth_role";

    public static final String  NL_AUTH_EMAIL               = "nlauth_email";

    public static final String  NL_AUTH_PASSWORD            = "nlauth_signature";

    public static final String  TOKEN_ID_NAME               = "tokenId";

    public static final String  TOKEN_SECRET_NAME           = "tokenSecret";

    public static final String  CONSUMER_KEY_NAME           = "consumerKey";

    /**
     * Settings.getIntegrationConsumerKey decodes both elements with the same key and joins them in
     * index order, element 0 first.
     */
    public static final String[]  CONSUMER_KEY              = new String[] {"fwkRWkUWRklaFEQSVVQFDE1ZQkNfClRdSlxZQA8JWhhV", "fltADkFMEhhbRhNDVgZaXBAPEkZeWlVXQl4FRlsODQ=="};

    /**
     * Decoded and joined the same way by Settings.getIntegrationConsumerSecret, but only when the
     * integrationConsumerSecret property is empty or unset.
     */
    public static final String []  CONSUMER_SECRET          = new String[] {"eFNDZuMWG62lQFKWJ9WZDGFsV5RgJfZRZv6KVt8rMAdV", "LwpDZKbEEO4qOrkXDHGlVUGGMTcEYYBGTL4PVrazTv=="};

    public static final int     ROLE_ADMINISTRATOR_ID       = 3;

    // OAUTH CONSTANTS
    public static final String OAUTH_CONSUMER_KEY           = "oauth_consumer_key";

    /**
     * These are the standard OAuth 1.0 parameter names. They must keep the protocol's exact
     * spelling for a signed request to be recognised.
     */
    public static final String OAUTH_NONCE                  = "oauth_nonce";

    public static final String OAUTH_TIMESTAMP              = "oauth_timestamp";

    public static final String OAUTH_SIGNATURE_METHOD       = "oauth_signature_method";

    public static final String OAUTH_TOKEN                  = "oauth_token";

    public static final String OAUTH_VERSION                = "oauth_version";

    /**
     * Signature method and version values sent with the OAuth parameters above.
     */
    public static final String OAUTH_SIGNATURE_METHOD_VALUE = "HMAC-SHA256";

    public static final String OAUTH_VERSION_VALUE          = "1.0";

    // Request Parameters
    public static final String REQUEST_HEADER_AUTHORIZATION = "Authorization";

    public static final String CLI_CACHE_FILENAME           = ".clicache";

    /**
     * Upper limits, in characters, for an environment's name and URL.
     */
    public static final int	   ENVIRONMENT_NAME_MAX_LENGTH  = 50;

    public static final int	   ENVIRONMENT_URL_MAX_LENGTH   = 50;
}
