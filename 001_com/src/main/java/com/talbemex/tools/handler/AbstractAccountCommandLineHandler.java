/*
 * Holds the url, email, account and role options that a command can give to override the values
 * read from the project's settings file. Each option is bound to its field by the CliOption
 * annotation and exposed through a getter and setter.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliOption;

public abstract class AbstractAccountCommandLineHandler extends AbstractCommandLineHandler {
	
	@CliOption(opt = "url", type = CliOption.Type.SINGLE, usage = "system.talbemex.com",
			description = "The environment url. Overrides the url set in the .sdf file.")
	public String url;

	@CliOption(opt = "email", type = CliOption.Type.SINGLE, usage = "user@mail.example",
			description = "The user's email. Overrides the email set in the .sdf file.")
	public String email;

	@CliOption(opt = "account", type = CliOption.Type.SINGLE, usage = "0000001",
			description = "The account id. Overrides the account set in the .sdf file.")
	public String accountId;

	/**
	 * Kept as text here. SDF parses the role argument as a long and rejects it with a
	 * number-expected error when it isn't numeric.
	 */
	@CliOption(opt = "role", type = CliOption.Type.SINGLE, usage = "3",
			description = "The role id. Overrides the role id set in the .sdf file.")
	public String roleId;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
