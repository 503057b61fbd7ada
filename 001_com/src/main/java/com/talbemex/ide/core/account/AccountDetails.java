/*
 * Holds one account's connection settings, credentials and roles, with roleIndex marking which
 * entry of roles is selected. The system URL is the stored system domain or else url, and the web
 * services, REST and debugger URLs are derived from it unless a stored domain replaces them.
 * Selecting a role by id or by name rescans roles and resets roleIndex, and getRole and getRoleId
 * read through that index. So roles must be filled before a role is selected.
 */
package com.talbemex.ide.core.account;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Holds the account details
 *
 */
@SuppressWarnings("boxing")
public class AccountDetails implements IAccount {
	protected String url;
	protected String moleculeDescription; // label may pick this up
	protected String email;
	protected String accountId;
	protected String companyName;
	protected String UUID; // to identify the molecule
	/**
	 * Index into roles of the selected role; -1 means none is selected, and getPrimaryRole then
	 * returns null.
	 */
	protected int roleIndex = -1;
	/**
	 * Each of these three domains, when non-empty, replaces the URL that would otherwise be
	 * derived from the system URL.
	 */
	protected String restDomain;
	protected String systemDomain;
	protected String webservicesDomain;
	protected List<AccountRole> roles = new ArrayList<AccountRole>();
	protected String password;

	private String accountType;

	public AccountDetails() {
	}

	/**
	 * companyId is stored as accountId; roles stay empty, so no role is selected.
	 */
	public AccountDetails(String url, String moleculeDescription, String email, String password, String companyId,
			String companyName, String restDomain, String systemDomain, String webservicesDomain, String UUID,
			String accountType) {
		this.url = url;
		this.moleculeDescription = moleculeDescription;
		this.email = email;
		this.password = password;
		this.accountId = companyId; // the company identifier
		this.companyName = companyName;
		this.restDomain = restDomain;
		this.systemDomain = systemDomain;
		this.webservicesDomain = webservicesDomain;
		this.UUID = UUID;
		this.accountType = accountType;
	}

	/**
	 * roleId must parse as a long, or Long.valueOf throws NumberFormatException; the single role
	 * built from it is then selected, leaving roleIndex at 0.
	 */
	public AccountDetails(String url, String accountId, String email, String password, String roleId,
			String tokenKey, String tokenSecret) {
		this.url = url;
		this.accountId = accountId;
		this.email = email;
		this.password = password;
		roles.add(new AccountRole(roleId, Long.valueOf(roleId), tokenKey, tokenSecret));
		setPrimaryRoleId(Long.valueOf(roleId));
	}

	/**
	 * Roles go into this object's own list rather than sharing the source's list, and setRoleId
	 * must follow that copy because it searches roles. The derived URLs are stored as fixed
	 * domains, and description, company name and UUID are not copied.
	 */
	public AccountDetails(IAccount account) {
		setUrl(account.getUrl());
		setEmail(account.getEmail());
		setPassword(account.getPassword());
		for (AccountRole accountRole : account.getRoles()) {
			getRoles().add(accountRole);
		}
		setRoleId(account.getRoleId());
		setAccountId(account.getAccountId());
		webservicesDomain = account.getWebServiceUrl();
		systemDomain = account.getSystemUrl();
		restDomain = account.getRestUrl();
		accountType = account.getAccountType();
	}

	/** {@inheritDoc} */
	@Override
	public String getUrl() {
		return this.url;
	}

	/** {@inheritDoc} */
	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	/** {@inheritDoc} */
	@Override
	public String getEmail() {
		return email;
	}

	/** {@inheritDoc} */
	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	/** {@inheritDoc} */
	@Override
	public String getAccountId() {
		return this.accountId;
	}

	/** {@inheritDoc} */
	@Override
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/** {@inheritDoc} */
	@Override
	public String getWebServiceUrl() {
		// When no web services domain is stored, UrlUtil.getDomain builds one from the
		// "webservices." prefix and the system URL.
		return StringUtils.isEmpty(webservicesDomain) ? UrlUtil.getDomain("webservices.", getSystemUrl()) //$NON-NLS-1$
				: webservicesDomain;
	}

	/** {@inheritDoc} */
	@Override
	public String getSystemUrl() {
		// A null or empty systemDomain falls back to url.
		return StringUtils.isEmpty(systemDomain) ? url : systemDomain;
	}

	/** {@inheritDoc} */
	@Override
	public String getDebuggerUrl() {
		return UrlUtil.getDomain("debugger.", getSystemUrl()); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	public String getRestUrl() {
		return StringUtils.isEmpty(restDomain) ? UrlUtil.getDomain("rest.", getSystemUrl()) : restDomain; //$NON-NLS-1$
	}

	public String getLabel(int count) {
		StringBuilder sb = new StringBuilder(100);
		sb.append(accountId).append(" ").append(companyName);
		if (count >= 2) {
			sb.append(" (").append(moleculeDescription).append(")");
		}
		if (count >= 3) {
			sb.append(" ").append(email);
		}
		return sb.toString();
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	/** {@inheritDoc} */
	@Override
	public List<AccountRole> getRoles() {
		return roles;
	}

	/** {@inheritDoc} */
	@Override
	public void setRoles(List<AccountRole> roles) {
		// The caller's list is kept, not copied; the last entry becomes selected, or -1 for an
		// empty list.
		this.roles = roles;
		roleIndex = roles.size() - 1; // last role added is the default
		// role/selected role
	}

	/**
	 * The name may end in " (label)"; the token-auth label is stripped for token roles and the
	 * user-credentials label otherwise, then the result is compared to the role name. The loop
	 * doesn't stop, so the last match wins; the assert only runs with assertions enabled.
	 */
	public void setPrimaryRole(String name) {
		roleIndex = -1;
		int len = roles.size();
		for (int i = 0; i < len; i++) {
			AccountRole accountRole = roles.get(i);
			String selectedRoleName = name;
			if (accountRole.hasToken()) {
				selectedRoleName = selectedRoleName.replaceAll(" \\(" + Messages.lbl_token_based_authentication + "\\)", ""); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				selectedRoleName = selectedRoleName.replaceAll(" \\(" + Messages.lbl_user_credentials + "\\)", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (selectedRoleName.equals(accountRole.getName())) {
				roleIndex = i;
			}
		}
		assert (roleIndex != -1); // must find role
	}

	/**
	 * A null id leaves no role selected; ids compare by value, and the last match wins.
	 */
	public void setPrimaryRoleId(Long id) {
		roleIndex = -1;
		if (id != null) {
			int len = roles.size();
			for (int i = 0; i < len; i++) {
				if (id.equals(roles.get(i).getId())) {
					roleIndex = i;
				}
			}
		}
		assert (roleIndex != -1) : id + " " + roles.toString(); // must find role
	}

	public AccountRole getPrimaryRole() {
		return roleIndex == -1 ? null : roles.get(roleIndex);
	}

	public String getMoleculeDescription() {
		return moleculeDescription;
	}

	public void setMoleculeDescription(String moleculeDescription) {
		this.moleculeDescription = moleculeDescription;
	}

	/**
	 * Multi-line summary of the account details.
	 */
	public String getDetails() {
		// Each line is a label, a space, the value and a newline.
		StringBuilder sb = new StringBuilder(100);
		sb.append(Messages.label(Messages.lbl_account_id)).append(" ").append(accountId).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		sb.append(Messages.label(Messages.lbl_company_name)).append(" ").append(companyName).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		sb.append(Messages.label(Messages.lbl_email)).append(" ").append(email).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		sb.append(Messages.label(Messages.lbl_molecule)).append(" ").append(moleculeDescription).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return sb.toString();
	}

	/** {@inheritDoc} */
	@Override
	public AccountRole getRole() {
		return getPrimaryRole();
	}

	/** {@inheritDoc} */
	@Override
	public void setRole(AccountRole accountRole) {
		// Selection goes by name, so the first argument must be non-null and any same-named role
		// in the list may be chosen.
		setPrimaryRole(accountRole.getName());
	}

	/** {@inheritDoc} */
	@Override
	public String getRoleId() {
		// Requires a selected role, since getPrimaryRole returns null otherwise.
		return String.valueOf(getPrimaryRole().getId());
	}

	/** {@inheritDoc} */
	@Override
	public void setRoleId(String roleId) {
		// A non-numeric roleId throws NumberFormatException.
		setPrimaryRoleId(Long.valueOf(roleId));
	}

	/** {@inheritDoc} */
	@Override
	public String getPassword() {
		return password;
	}

	/** {@inheritDoc} */
	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getAccountType() {
		return accountType;
	}

	@Override
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

}
