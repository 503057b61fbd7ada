package com.talbemex.ide.core.account;

import java.util.List;

/**
 * Used a mechanism for connecting user with a role within a company.
 *
 */
public interface IAccount {

	public String getUrl();

	public void setUrl(String url);

	/**
	 * This is the url of the system.
	 */
	public String getSystemUrl();

	public String getWebServiceUrl();

	public String getRestUrl();

	public String getDebuggerUrl();

	public List<AccountRole> getRoles();

	public void setRoles(List<AccountRole> roles);

	public AccountRole getRole();

	public void setRole(AccountRole role);

	public String getRoleId();

	public void setRoleId(String role);

	public String getEmail();

	public void setEmail(String email);

	public String getPassword();

	public void setPassword(String password);

	public String getAccountId();

	public void setAccountId(String accountId);

	public String getAccountType();

	public void setAccountType(String type);

}
