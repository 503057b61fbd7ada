package com.talbemex.ide.core.account;

import com.talbemex.ide.core.Messages;

/**
 * Has enough details to make web services call.
 *
 */
public enum DefaultMolecules {

	/*
	 * This could be expandable as more environment are detected with domains,
	 * slice numbers, etc.
	 */

	PRODUCTION("system.talbemex.com", Messages.lbl_production.trim(), true), //$NON-NLS-1$
	/**
	 * The boolean is kept in useDataCenter; sandbox is the only one set false.
	 */
	SANDBOX("system.sandbox.talbemex.com", Messages.lbl_sandbox.trim(), false), //$NON-NLS-1$
	BETA("system.beta.talbemex.com", Messages.lbl_beta.trim(), true); //$NON-NLS-1$

	public String url;
	public String description;
	public boolean useDataCenter;

	private DefaultMolecules(String url, String description, boolean useDataCenter) {
		this.url = url;
		this.description = description;
		this.useDataCenter = useDataCenter;
	}

	/**
	 * Exact string match with no scheme; an unknown URL yields null.
	 */
	public static DefaultMolecules fromURL(String url) {
		for (DefaultMolecules m : values()) {
			if (m.url.equals(url)) {
				return m;
			}
		}
		return null;
	}
}
