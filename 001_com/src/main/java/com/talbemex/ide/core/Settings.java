/*
 * Reads mode switches, connection settings and proxy settings from JVM system properties. The raw
 * getters return the property text, or null when it is unset. The is* checks treat a property as
 * on only when its value equals "on", ignoring case. The integration consumer key and secret fall
 * back to decoding the CoreConstants arrays when their properties are empty.
 */
package com.talbemex.ide.core;

import com.talbemex.ide.util.StringUtil;

import org.apache.commons.lang.StringUtils;

public class Settings {

	/**
	 * The is* checks compare against this ignoring case, so "ON" also turns a mode on. An unset
	 * property gives null, and equalsIgnoreCase(null) returns false.
	 */
	public static final String STATE_ON = "on";

	/** System property that turns dev mode on */
	public static final String DEV = "dev";

	/** System property that turns test mode on */
	public static final String TEST = "test";

	/** System property that turns internal mode on */
	public static final String INTERNAL = "internal";

	/** Used to detect if eclipse is running */
	public static final String ECLIPSE_IDE = "eclipse_ide";
	public static final String PROTOCOL = "protocol";
	public static final String PORT = "port";

	/** Used to detect if unit tests are running */
	public static final String UNIT_TEST = "unit_test";

	public static final String INTEGRATION_APP_ID = "integrationAppId";

	public static final String INTEGRATION_CONSUMER_KEY = "integrationConsumerKey";

	public static final String INTEGRATION_CONSUMER_SECRET = "integrationConsumerSecret";

	public static final String PROXY_HOST = "proxyHost";

	public static final String PROXY_PORT = "proxyPort";

	public static final String PROXY_PROTOCOL = "proxyProtocol";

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
		return STATE_ON.equalsIgnoreCase(System.getProperty(INTERNAL));
	}

	public static boolean isEclipseRunning() {
		return STATE_ON.equalsIgnoreCase(System.getProperty(ECLIPSE_IDE));
	}

	public static boolean isUnitTestMode() {
		return STATE_ON.equalsIgnoreCase(getUnitTestMode());
	}

	/**
	 * Writes "on" into the JVM-wide system properties, so isEclipseRunning returns true for every
	 * later caller in this process.
	 */
	public static void setEclipseRunning() {
		System.setProperty(ECLIPSE_IDE, "on");
	}

	public static String getIntegrationAppId() {
		return System.getProperty(INTEGRATION_APP_ID);
	}

	/**
	 * A non-empty integrationConsumerKey property wins. Otherwise both halves of
	 * CoreConstants.CONSUMER_KEY are decoded with Messages.lbl_add_accounts_desc as the key and
	 * joined, half 0 first.
	 */
	public static String getIntegrationConsumerKey() {
		String consumerKey = System.getProperty(INTEGRATION_CONSUMER_KEY);
		if (!StringUtils.isEmpty(consumerKey)) {
			return consumerKey;
		}
		return StringUtil.decode(CoreConstants.CONSUMER_KEY[0],
				Messages.lbl_add_accounts_desc)
				+ StringUtil.decode(CoreConstants.CONSUMER_KEY[1],
						Messages.lbl_add_accounts_desc);
	}

	/**
	 * Uses the same lookup order as getIntegrationConsumerKey, with the integrationConsumerSecret
	 * property and CONSUMER_SECRET.
	 */
	public static String getIntegrationConsumerSecret() {
		String consumerSecret = System.getProperty(INTEGRATION_CONSUMER_SECRET);
		if (!StringUtils.isEmpty(consumerSecret)) {
			return consumerSecret;
		}
		return StringUtil.decode(CoreConstants.CONSUMER_SECRET[0],
				Messages.lbl_add_accounts_desc)
				+ StringUtil.decode(CoreConstants.CONSUMER_SECRET[1],
						Messages.lbl_add_accounts_desc);
	}

	/**
	 * The proxy getters return the raw property or null, with no parsing or default, so the port
	 * stays a string.
	 */
	public static String getProxyHost() {
		return System.getProperty(PROXY_HOST);
	}

	public static String getProxyPort() {
		return System.getProperty(PROXY_PORT);
	}

	public static String getProxyProtocol() {
		return System.getProperty(PROXY_PROTOCOL);
	}
}
