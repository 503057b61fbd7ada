package com.talbemex.ide.core.api;

import com.talbemex.ide.core.Messages;

/**
 * List of NS roles for a user account.
 */
public enum NetSuiteRole {
	// --------------------------------- Enum Block
	ADMINISTRATOR(3L, Messages.lbl_role_admin);
	// --------------------------------- Fields Block
	public final Long id;
	/**
	 * Display label taken from the message bundle; id is the numeric role id.
	 */
	public final String name;
	// --------------------------------- Constructors Block
	NetSuiteRole(final Long id, final String name) {
		this.id = id;
		this.name = name;
	}
}
