package com.talbemex.ide.core;

import com.talbemex.ide.util.StringUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Contains operations to read system properties that are used to configure
 * client's behavior.
 */
public class Settings
{
	/**
	 * Every is...() check compares against this value ignoring case, so "ON" and "On" also count
	 * as on.
	 */
	public static final String STATE_ON = "on";

	/**
	 * System property names; each mode is active only when its property equals STATE_ON.
	 */
	public static final String DEV = "dev";

	public static final String TEST = "test";

	public static final String INTERNAL = "internal";

	/**
	 * System property marking that the IDE runs in Eclipse.
	 */
	public static final String ECLIPSE_IDE = "eclipse_ide";

	/**
	 * System property to override the communication protocol.
	 */
	public static final String PROTOCOL = "protocol";

	// System property to override the communication port
	public static final String PORT = "port";

	/**
	 * System property to turn on unit test mode.
	 */
	public static final String UNIT_TEST = "unit_test";

	/**
	 * System properties that override the built-in integration credentials.
	 */
	public static final String INTEGRATION_APP_ID = "integrationAppId";

	public static final String INTEGRATION_CONSUMER_KEY = "integrationConsumerKey";

	public static final String INTEGRATION_CONSUMER_SECRET = "integrationConsumerSecret";

	/**
	 * Proxy properties are read as raw strings, and an unset property gives null.
	 */
	public static final String PROXY_HOST = "proxyHost";

	public static final String PROXY_PORT = "proxyPort";

	public static final String PROXY_PROTOCOL = "proxyProtocol";

	/**
	 * Get value of system property dev.
	 *
	 * @return Dev System property.
	 */
	public static String getDevMode()
	{
		// Null when the property is unset; isDevMode() treats that as off.
		return System.getProperty(DEV);
	}

	/**
	 * Get value of system property protocol.
	 *
	 * @return protocol System property.
	 */
	public static String getProtocol()
	{
		return System.getProperty(PROTOCOL);
	}

	/**
	 * Get value of system property port.
	 *
	 * @return port System property.
	 */
	public static String getPort()
	{
		return System.getProperty(PORT);
	}

	/**
	 * Get value of system property test.
	 *
	 * @return Test System property.
	 */
	public static String getTestMode()
	{
		return System.getProperty(TEST);
	}

	/**
	 * Get value of system property unit_test.
	 *
	 * @return unit_test System property.
	 */
	public static String getUnitTestMode()
	{
		return System.getProperty(UNIT_TEST);
	}

	/**
	 * Return true if dev mode is on, otherwise return false.
	 *
	 * @return true or false.
	 */
	public static boolean isDevMode()
	{
		// equalsIgnoreCase returns false on null, so an unset property means off with no null
		// check needed.
		return STATE_ON.equalsIgnoreCase(getDevMode());
	}

	/**
	 * Return true if test mode is on, otherwise return false.
	 *
	 * @return true or false.
	 */
	public static boolean isTestMode()
	{
		return STATE_ON.equalsIgnoreCase(getTestMode());
	}

	/**
	 * Return true if internal mode is on, otherwise return false.
	 *
	 * @return true or false.
	 */
	public static boolean isInternalModeOn()
	{
		// The internal mode has no getter of its own and reads the property directly.
		return STATE_ON.equalsIgnoreCase(System.getProperty(INTERNAL));
	}

	/**
	 * Return true if in Eclipse running, otherwise return false.
	 *
	 * @return true or false.
	 */
	public static boolean isEclipseRunning()
	{
		return STATE_ON.equalsIgnoreCase(System.getProperty(ECLIPSE_IDE));
	}

	/**
	 * Return true if unit test mode is on, otherwise return false.
	 *
	 * @return true or false.
	 */
	public static boolean isUnitTestMode()
	{
		return STATE_ON.equalsIgnoreCase(getUnitTestMode());
	}

	/**
	 * Set ECLIPSE_IDE to ON
	 */
	public static void setEclipseRunning()
	{
		// Sets a JVM-wide property, so every later isEclipseRunning() call in this process returns
		// true.
		System.setProperty(ECLIPSE_IDE, STATE_ON);
	}

	/**
	 * Get integration app id.
	 *
	 * @return integrationAppId System property.
	 */
	public static String getIntegrationAppId()
	{
		return System.getProperty(INTEGRATION_APP_ID);
	}

	/**
	 * Get integration consumer key.
	 *
	 * @return the system property if set, otherwise the decoded built-in key.
	 */
	public static String getIntegrationConsumerKey()
	{
		String consumerKey = System.getProperty(INTEGRATION_CONSUMER_KEY);
		// A null or empty property falls through to the built-in key.
		if(!StringUtils.isEmpty(consumerKey))
			return consumerKey;

		// Both halves are decoded with the same label text as the decode argument and joined in
		// array order; reordering them would produce a different key.
		return StringUtil.decode(CoreConstants.CONSUMER_KEY[0], Messages.lbl_add_accounts_desc) +
		StringUtil.decode(CoreConstants.CONSUMER_KEY[1], Messages.lbl_add_accounts_desc);
	}

	/**
	 * Get integration consumer secret.
	 *
	 * @return the system property if set, otherwise the decoded built-in secret.
	 */
	public static String getIntegrationConsumerSecret()
	{
		String consumerSecret = System.getProperty(INTEGRATION_CONSUMER_SECRET);
		// A null or empty property falls through to the built-in secret.
		if(!StringUtils.isEmpty(consumerSecret))
			return consumerSecret;

		// Same two-part decoding as the consumer key, with the same label text.
		return StringUtil.decode(CoreConstants.CONSUMER_SECRET[0], Messages.lbl_add_accounts_desc) +
		StringUtil.decode(CoreConstants.CONSUMER_SECRET[1], Messages.lbl_add_accounts_desc);
	}

	/**
	 * Get proxy host.
	 *
	 * @return proxyHost System property.
	 */
	public static String getProxyHost()
	{
		return System.getProperty(PROXY_HOST);
	}

	/**
	 * Get proxy port.
	 *
	 * @return proxyPort System property.
	 */
	public static String getProxyPort()
	{
		return System.getProperty(PROXY_PORT);
	}

	/**
	 * Get proxy protocol.
	 *
	 * @return proxyProtocol System property.
	 */
	public static String getProxyProtocol()
	{
		return System.getProperty(PROXY_PROTOCOL);
	}

}
