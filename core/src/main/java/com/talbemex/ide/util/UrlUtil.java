package com.talbemex.ide.util;

import java.util.regex.Pattern;

/**
 * Host name helpers. The URLs handled here are host names, optionally with a protocol, a port and
 * a path.
 */
public class UrlUtil {

	private static final String PRODUCTION_DOMAIN = ".talbemex.com";
	private static final String F_DOMAIN = ".f.talbemex.com";
	private static final String[] NON_PRODUCTION_LABELS = { "f", "sandbox", "beta", "qa", "test" };

	private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
	/**
	 * Accepts 3 to 8 colon-separated groups of up to four hex digits, optionally in brackets, e.g.
	 * "[::1]".
	 */
	private static final Pattern IPV6 = Pattern.compile("^\\[?[0-9a-fA-F]{0,4}(:[0-9a-fA-F]{0,4}){2,7}\\]?$");

	private UrlUtil() {
	}

	public static boolean hasProtocol(String url) {
		return url != null && url.contains("://");
	}

	/**
	 * The host part of the URL: no protocol, port or path.
	 */
	public static String getHost(String url) {
		if (url == null) {
			return null;
		}
		String host = hasProtocol(url) ? url.substring(url.indexOf("://") + 3) : url;
		int slash = host.indexOf('/');
		if (slash >= 0) {
			host = host.substring(0, slash);
		}
		// A bracketed IPv6 host keeps its brackets and drops any port after "]".
		if (host.startsWith("[")) {
			int end = host.indexOf(']');
			return end > 0 ? host.substring(0, end + 1) : host;
		}
		int colon = host.indexOf(':');
		// A colon counts as a port separator only when it is the only one, so a bare address like
		// "::1" stays whole.
		if (colon >= 0 && host.indexOf(':', colon + 1) < 0) {
			host = host.substring(0, colon);
		}
		return host;
	}

	public static boolean isIPv4(String url) {
		String host = getHost(url);
		return host != null && IPV4.matcher(host).matches();
	}

	public static boolean isIPv6(String url) {
		String host = getHost(url);
		return host != null && host.contains(":") && IPV6.matcher(host).matches();
	}

	/**
	 * True for the hosts of the production data centers: those under the product domain that are
	 * not test, beta, sandbox or f hosts.
	 */
	public static boolean isProductionUrl(String url) {
		String host = getHost(url);
		// Compared in lower case, so the host's case does not matter.
		if (host == null || !host.toLowerCase().endsWith(PRODUCTION_DOMAIN)) {
			return false;
		}
		// Any label equal to a non-production word excludes the host, e.g. "acct.sandbox" or
		// "acct.f" under the product domain.
		for (String label : host.toLowerCase().split("\\.")) {
			for (String nonProduction : NON_PRODUCTION_LABELS) {
				if (label.equals(nonProduction)) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isFUrl(String url) {
		String host = getHost(url);
		return host != null && host.toLowerCase().endsWith(F_DOMAIN);
	}

	/**
	 * The same domain for another service: the leading "system." or "app." label is replaced by the
	 * prefix ("acct.app.x.com" gives "acct.debugger.x.com" for "debugger."). An IP address or a
	 * single-label host such as localhost serves every service itself and is returned unchanged.
	 */
	public static String getDomain(String prefix, String url) {
		if (url == null) {
			return null;
		}
		String protocol = hasProtocol(url) ? url.substring(0, url.indexOf("://") + 3) : "";
		String rest = url.substring(protocol.length());
		String host = getHost(url);
		// host is non-null here because a null url already returned.
		if (isIPv4(host) || isIPv6(host) || !host.contains(".")) {
			return url;
		}
		String newRest;
		// rest begins with the host, so "app.x.com/p" gives prefix + "x.com/p". The prefix is
		// expected to end with ".".
		if (rest.startsWith("system.") || rest.startsWith("app.")) {
			newRest = prefix + rest.substring(rest.indexOf('.') + 1);
		} else if (host.contains(".app.")) {
			// The first ".app." in rest lies in the host, since the host comes first.
			newRest = rest.replaceFirst("\\.app\\.", "." + prefix);
		} else {
			// Hosts without "system." or "app." get the prefix added in front: "x.com" gives
			// "debugger.x.com".
			newRest = prefix + rest;
		}
		return protocol + newRest;
	}
}
