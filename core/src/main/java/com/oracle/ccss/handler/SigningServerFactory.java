package com.oracle.ccss.handler;

import com.oracle.ccss.bean.Servers;
import com.oracle.ccss.bean.SignMethods;
import com.oracle.ccss.bean.Sites;
import com.oracle.ccss.utils.CodeSignProperties;

import java.util.List;

/**
 * Picks the signing servers of a sign method from its server list: the primary one, and the one
 * to retry on after the primary failed.
 */
public class SigningServerFactory {

	/**
	 * The first server of the method's list.
	 */
	public Servers getDefaultPrimaryServer(SignMethods signMethod) {
		List<Servers> servers = CodeSignProperties.signMethodToServerMap.get(signMethod);
		// Null when the method has no list or an empty one.
		return servers == null || servers.isEmpty() ? null : servers.get(0);
	}

	/**
	 * The first server of the method's list at the site, or the default primary server when none
	 * is there.
	 */
	public Servers getPrimaryServer(SignMethods signMethod, Sites site) {
		List<Servers> servers = CodeSignProperties.signMethodToServerMap.get(signMethod);
		if (servers != null) {
			for (Servers server : servers) {
				// Compared by identity, which works because Sites is an enum.
				if (server.getSite() == site) {
					return server;
				}
			}
		}
		return getDefaultPrimaryServer(signMethod);
	}

	/**
	 * The next server of the method's list after the primary one, or null when there is none.
	 */
	public Servers getDefaultAlternateServer(SignMethods signMethod, Servers primaryServer) {
		List<Servers> servers = CodeSignProperties.signMethodToServerMap.get(signMethod);
		if (servers == null) {
			return null;
		}
		for (Servers server : servers) {
			// This is the first server in list order that is not the primary one. With a null
			// primary it is simply the first server.
			if (server != primaryServer) {
				return server;
			}
		}
		return null;
	}

	/**
	 * A server of the method other than the primary one, at the first site of the site's
	 * fallback order that has one; null when there is none.
	 */
	public Servers getAlternateServer(SignMethods signMethod, Sites site, Servers primaryServer) {
		List<Servers> servers = CodeSignProperties.signMethodToServerMap.get(signMethod);
		List<Sites> sites = CodeSignProperties.alternateSiteMap.get(site);
		// Without a server list or a fallback entry for the site, the choice falls back to list
		// order and ignores sites.
		if (servers == null || sites == null) {
			return getDefaultAlternateServer(signMethod, primaryServer);
		}
		for (Sites alternateSite : sites) {
			for (Servers server : servers) {
				// Sites come first: every server is checked at one site before the next site is
				// tried.
				if (server != primaryServer && server.getSite() == alternateSite) {
					return server;
				}
			}
		}
		return null;
	}
}
