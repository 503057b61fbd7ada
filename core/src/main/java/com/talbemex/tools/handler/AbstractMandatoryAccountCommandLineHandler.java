/*
 * Gathers the four account options a command-line handler must be given (domain url, email,
 * account id, role id) and turns an issued token into one string value. The fields are public and
 * carry CliOption annotations, so subclasses and option parsing can fill them directly, while the
 * getters and setters offer the same values.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;

public abstract class AbstractMandatoryAccountCommandLineHandler extends AbstractCommandLineHandler {	
	/**
	 * Every option here is marked mandatory, and usage holds a sample value.
	 */
	@CliOption(opt="url", type=CliOption.Type.SINGLE, mandatory=true, usage="system.talbemex.com", 
			description="The domain url.")
	public String url;
	
	@CliOption(opt="email", type=CliOption.Type.SINGLE, mandatory=true, usage="user@company.example", 
			description="The user's email.")
	public String email;
	
	@CliOption(opt="account", type=CliOption.Type.SINGLE, mandatory=true, usage="0000001", 
			description="The account id.")
	public String accountId;
	
	@CliOption(opt="role", type=CliOption.Type.SINGLE, mandatory=true, usage="3", 
			description="The role id.")
	public String roleId;

	/**
	 * Hands the logger to the parent handler without keeping a copy here.
	 */
	public AbstractMandatoryAccountCommandLineHandler(AbstractSuiteCloudServiceLogger serviceLogger) {
		super(serviceLogger);
	}
		
	/**
	 * Joins the id and secret with "&", so id "a1" and secret "s9" give "a1&s9".
	 */
	protected String getTokenValue(Token token) {
		return token.getTokenId() + "&" + token.getTokenSecret();
	}
	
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
