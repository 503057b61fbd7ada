package com.talbemex.ide.core;

/**
 * Contains all the constants will be used by the core project.
 */
@SuppressWarnings("nls")
public class CoreConstants
{
	/**
	 *  Plugin ID.
	 */
	public static final String PLUGIN_ID = "com.talbemex.ide.core";

	/**
	 * Name of the UTF-8 charset.
	 */
	public static final String UTF8 = "UTF-8";

	/**
	 * Contains characters need to separate folders in paths in construct
	 * relative paths.
	 */
	public static final String FOLDER_SEPARATOR = "/";

	/**
	 * Contains directory name of SuiteBundles folder.
	 */
	public static final String SUITE_BUNDLES = "SuiteBundles";

	/**
	 * Contains directory name of SuiteScripts folder.
	 */
	public static final String SUITE_SCRIPTS = "SuiteScripts";

	/**
	 * Contains directory name of SuiteApps folder.
	 */
	public static final String SUITEAPPS = "SuiteApps";

	/**
	 * Directory path of SuiteBundles folder relative to root
	 */
	public static final String SUITE_BUNDLES_DIRECTORY = SUITE_BUNDLES
			+ FOLDER_SEPARATOR;

	/**
	 * Directory path of SuiteScripts folder relative to root
	 */
	public static final String SUITE_SCRIPTS_DIRECTORY = SUITE_SCRIPTS
			+ FOLDER_SEPARATOR;

	/**
	 * Directory path of SuiteApps folder relative to root
	 */
	public static final String SUITEAPPS_DIRECTORY = SUITEAPPS
			+ FOLDER_SEPARATOR;

	/**
	 * Character used to mask passwords.
	 */
	public static final char PASSWORD_CHAR = '*';

	/**
	 * Contains file name of project settings.
	 */
	public static final String PROJECT_SETTINGS = "project.xml";

	/**
	 * Contains the cookie path.
	 */
	public static final String COOKIE_PATH = ";path=/";

	/**
	 * File name of the SuiteScript module definitions, a plain name with no folder part.
	 */
	public static final String SUITESCRIPT_MODULES_FILENAME = "suitescript_modules.xml";

	/**
	 * Compared against answers already lower-cased, so entries here must stay lower case.
	 */
	public static final String[] VALID_LOWERCASE_YES_ANSWERS = { "yes", "y" };

	/**
	 * Upper-case form of the negative answer; unlike the yes list it is a single value.
	 */
	public static final String ALL_CAPS_NO = "NO";

	// Color palette
	public static final String[] COLOR_PALETTE = { "000000", "333333",
			"3366ff", "666666", "800080", "999999", "99cc00", "b4aeb8",
			"b7c9d8", "cccccc", "cce57f", "d6a5a5", "e1dfe3", "e2eaf0",
			"e5f2bf", "f2e2e2", "fcda8d", "fdffc4", "fef0d2", "ff0000",
			"ff9900", "ffea05", "fff79b", "ffffff" };

	// Constant for NLAuth properties
	public static final String NL_AUTH_HEADER_NAME = "NLAuth";
	/**
	 * Keys of the NLAuth header parameters, sent alongside the header name above.
	 */
	public static final String NL_AUTH_ACCOUNT_ID = "nlauth_account";
	public static final String NL_AUTH_ROLE_ID = "nlauth_role";
	public static final String NL_AUTH_EMAIL = "nlauth_email";
	/**
	 * Despite the constant name, this key carries the password value.
	 */
	public static final String NL_AUTH_PASSWORD = "nlauth_signature";

	/**
	 * Token and consumer key property names and encoded consumer credentials.
	 */
	public static final String TOKEN_ID_NAME = "tokenId";
	/**
	 * Property names under which token-based credentials are read and stored.
	 */
	public static final String TOKEN_SECRET_NAME = "tokenSecret";
	public static final String CONSUMER_KEY_NAME = "consumerKey";
	/**
	 * Each credential is split into two encoded parts; Settings decodes part 0 and part 1
	 * separately and joins them in that order, so both arrays must keep exactly two entries.
	 */
	public static final String[] CONSUMER_KEY = {
			"fwkRWkUWRklaFEQSVVQFDE1ZQkNfClRdSlxZQA8JWhhV",
			"fltADkFMEhhbRhNDVgZaXBAPEkZeWlVXQl4FRlsODQ==" };
	/**
	 * Encoded in two parts like CONSUMER_KEY and decoded the same way in Settings.
	 */
	public static final String[] CONSUMER_SECRET = {
			"eFVBXhYSQ01fFBRCB1JUWBBbR0FbXwMNSg4FRg1cDBlX",
			"LwtGXUpFQU1eExcYUVBaWUELFRcNWFYKRA4EEgtcCw==" };

	// Role id of the administrator role
	public static final int ROLE_ADMINISTRATOR_ID = 3;

	/**
	 * OAuth parameters constants
	 */
	public static final String OAUTH_CONSUMER_KEY = "oauth_consumer_key";
	/**
	 * OAuth 1.0 parameter names; they must match the names the server expects byte for byte.
	 */
	public static final String OAUTH_NONCE = "oauth_nonce";
	public static final String OAUTH_TIMESTAMP = "oauth_timestamp";
	public static final String OAUTH_SIGNATURE_METHOD = "oauth_signature_method";
	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_VERSION = "oauth_version";
	/**
	 * Signature method and version values sent with the OAuth parameters above.
	 */
	public static final String OAUTH_SIGNATURE_METHOD_VALUE = "HMAC-SHA256";
	public static final String OAUTH_VERSION_VALUE = "1.0";

	/**
	 * Standard HTTP header that carries the NLAuth or OAuth credentials.
	 */
	public static final String REQUEST_HEADER_AUTHORIZATION = "Authorization";

	/**
	 * Leading dot makes this a hidden file on Unix-like systems.
	 */
	public static final String CLI_CACHE_FILENAME = ".clicache";

	// Field max length
	public static final int DOMAIN_NAME_MAX_LENGTH = 50;
	/**
	 * Same limit as DOMAIN_NAME_MAX_LENGTH; the two are kept as separate constants.
	 */
	public static final int DOMAIN_URL_MAX_LENGTH = 50;
}
