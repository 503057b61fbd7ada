package com.talbemex.ide.core.http;

import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.configuration.CoreConstants;

import org.apache.commons.lang.StringUtils;

/**
 * Protocol and port used for every call to an account host, read from the system properties
 * "protocol" and "port" (see {@link Settings}). Unset, calls go over https to the default port.
 */
public class ProtocolPortSetting
{
	/**
	 * Port number meaning "the protocol's default port".
	 */
	public static final int DEFAULT_PORT = -1;

	/**
	 * @return the protocol property, or https when it is unset.
	 */
	public static String getProtocol()
	{
		String protocol = Settings.getProtocol();
		// Trimmed and lower-cased, so case or spaces in the property don't affect the comparison
		// in isDefault.
		return StringUtils.isBlank(protocol) ? CoreConstants.HTTPS : protocol.trim().toLowerCase();
	}

	/**
	 * @return the port property as given, or an empty string when it is unset.
	 */
	public static String getPort()
	{
		String port = Settings.getPort();
		return StringUtils.isBlank(port) ? "" : port.trim();
	}

	/**
	 * @return the port property as a number, or DEFAULT_PORT when it is unset.
	 */
	public static int getPortNumber()
	{
		String port = getPort();
		// A port property that isn't a number throws NumberFormatException here.
		return port.isEmpty() ? DEFAULT_PORT : Integer.parseInt(port);
	}

	/**
	 * @return true when neither protocol nor port is overridden.
	 */
	public static boolean isDefault()
	{
		// Example: with both properties unset this is true. With port 443 set it is false, even
		// though 443 is the usual https port.
		return CoreConstants.HTTPS.equals(getProtocol()) && getPortNumber() == DEFAULT_PORT;
	}

	/**
	 * Builds protocol://host[:port] for a bare host name. A protocol the host already carries is
	 * replaced, and a port it already carries is kept.
	 */
	public static String getURLWithPort(String host)
	{
		String hostName = StringUtils.defaultString(host).trim();
		int separator = hostName.indexOf(CoreConstants.PROTOCOL_SEPARATOR);
		if (separator >= 0) {
			hostName = hostName.substring(separator + CoreConstants.PROTOCOL_SEPARATOR.length());
		}
		hostName = StringUtils.removeEnd(hostName, "/");

		StringBuilder url = new StringBuilder(getProtocol()).append(CoreConstants.PROTOCOL_SEPARATOR).append(hostName);
		// A colon also appears in an IPv6 literal, so such a host never gets the port appended.
		if (getPortNumber() != DEFAULT_PORT && hostName.indexOf(':') < 0) {
			url.append(':').append(getPortNumber());
		}
		return url.toString();
	}

	/**
	 * Builds protocol://host[:port]path; the path starts with "/".
	 */
	public static String getURLWithPort(String host, String path)
	{
		return getURLWithPort(host) + StringUtils.defaultString(path);
	}
}
