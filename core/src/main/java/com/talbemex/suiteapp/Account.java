package com.talbemex.suiteapp;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.webservice.BaseWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.UrlUtil;
import com.talbemex.webservices.platform.core_2017_1.DataCenterUrls;
import com.talbemex.webservices.platform.core_2017_1.GetDataCenterUrlsResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class Account implements IAccount {
	/**
	 * These are the property keys load() reads; PASSWORD is not among them.
	 */
	public static final String ROLE = "role";
	public static final String PASSWORD = "password";
	public static final String URL = "url";
	public static final String ACCOUNT = "account";
	public static final String EMAIL = "email";

	private static final String WS_GET_DATA_CENTER_URL = "webservices.talbemex.com";
	private static final String WS_GET_DATA_CENTER_URL_F = "webservices.f.talbemex.com";
	private static final String WS_GET_DATA_CENTER_URL_SANDBOX = "webservices.sandbox.talbemex.com";

	private String url;
	/**
	 * The first entry is the active role returned by getRole().
	 */
	private List<AccountRole> roles = new ArrayList<AccountRole>();
	private String email;
	private String password;
	private String accountId;
	private String accountType;
	/**
	 * Not serialized
	 */
	private String webServiceUrl;
	/**
	 * Not serialized
	 */
	private String systemUrl;
	/**
	 * Not serialized
	 */
	private String restUrl;
	private boolean developmentMode;


	public Account() {
	}

	public Account(IAccount account) {
		copy(account);
	}

	/**
	 * A null or empty value throws an Exception whose message names the field through description.
	 */
	private void validate(String description, String field) throws Exception {
		if(StringUtils.isEmpty(field))
			throw new Exception(Messages.bind(Messages.msg_generic_mandatory, description)); //$NON-NLS-1$
	}

	/**
	 * restUrl is not taken from the source account, so it stays at its current value.
	 */
	public void copy(IAccount account) {
		setUrl(account.getUrl());
		setEmail(account.getEmail());
		setPassword(account.getPassword());
		List<AccountRole> accountRoles = account.getRoles();
		// When the source has no role list, a list with just its single role is built, or an empty
		// one if that role is null too.
		if (accountRoles == null) {
			accountRoles = new ArrayList<AccountRole>();
			if (account.getRole() != null) {
				accountRoles.add(account.getRole());
			}
		}
		setRoles(accountRoles);
		setAccountId(account.getAccountId());
		webServiceUrl = account.getWebServiceUrl();
		systemUrl = account.getAppUrl();
		accountType = account.getAccountType();
		developmentMode = account.isDevelopmentMode();
	}

	/**
	 * Returns false and changes nothing when the file is missing. A file without a numeric role
	 * value makes setRoleId throw NumberFormatException.
	 */
	public boolean load(File file) throws Exception {
		if(file.exists()) {

			Properties properties = new Properties();
			properties = FileUtil.loadProperties(file.getAbsolutePath());
			setEmail(properties.getProperty(EMAIL));
			setAccountId(properties.getProperty(ACCOUNT));
			setUrl(properties.getProperty(URL));
			setRoleId(properties.getProperty(ROLE));

			return true;
		}

		return false;
	}

	public void validate() throws Exception {

		validate("url", getUrl()); //$NON-NLS-1$
		validate("account", getAccountId()); //$NON-NLS-1$
		validate("email", getEmail()); //$NON-NLS-1$
		// The role check runs before getRole().hasToken(), so an account with no role fails with
		// the mandatory-field message rather than a NullPointerException.
		validate("role", getRoleId()); //$NON-NLS-1$

		if(!getRole().hasToken())
			validate("password", getPassword()); //$NON-NLS-1$
	}

	/**
	 * Only a role without a token needs a password.
	 */
	public void validateAuthentication() throws Exception {
		if(!usesTokenBasedAuth())
			validate("password", getPassword()); //$NON-NLS-1$
	}

	/**
	 * Throws NullPointerException when there is no role.
	 */
	public boolean usesTokenBasedAuth() {
		return getRole().hasToken();
	}

	public void retrieveDataCenterUrls() throws Exception {
		// Needs url and accountId set beforehand; url picks the host and accountId is sent in the
		// request.
		BaseWebService ws = new BaseWebService(new WebServiceContext(retrieveGetWsDataCenterUrl()));

		GetDataCenterUrlsResult result =
			ws.getContext().getPort().getDataCenterUrls(getAccountId());

		DataCenterUrls urls = result.getDataCenterUrls();

		systemUrl = urls.getSystemDomain().replaceAll("https://", ""); //$NON-NLS-1$ //$NON-NLS-2$
		webServiceUrl = urls.getWebservicesDomain().replaceAll("https://", ""); //$NON-NLS-1$ //$NON-NLS-2$
		restUrl = urls.getRestDomain().replaceAll("https://", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Picks the host that answers getDataCenterUrls. Hosts ending in the eng, vm or corp suffixes,
	 * and any host when ProtocolPortSetting is not the default, are used as given; "system.f" and
	 * "system.sandbox" prefixes map to their own webservices hosts; anything else uses the default
	 * host. It throws on a null url.
	 */
	private String retrieveGetWsDataCenterUrl() {
		// The suffix and port checks run first, so a url that both starts with "system.f" and ends
		// in "eng.talbemex.com" is returned as given.
		if(url.endsWith("eng.talbemex.com") || url.endsWith("vm.talbemex.com") || url.endsWith("corp.talbemex.com")
				|| !ProtocolPortSetting.isDefault())
			return url;
		else if(url.startsWith("system.f"))
			return WS_GET_DATA_CENTER_URL_F;
		else if(url.startsWith("system.sandbox"))
			return WS_GET_DATA_CENTER_URL_SANDBOX;
		
		return WS_GET_DATA_CENTER_URL;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getUrl()
	 */
	public String getUrl() {
		return url;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#setUrl(java.lang.String)
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getRoleId()
	 */
	public String getRoleId() {
		// Null when the role list is empty; otherwise the first role's numeric id as a string,
		// e.g. 3 becomes "3".
		AccountRole role =getRole();

		if(role == null)
			return null;


		return Long.toString(role.getId());
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#setRoleId(java.lang.String)
	 */
	public void setRoleId(String roleId) {
		// With no roles it adds a new AccountRole made from the id string and its parsed value;
		// otherwise it only changes the first role's id. A null or non-numeric id throws
		// NumberFormatException in both branches.
		if(roles.size() == 0)
			roles.add(new AccountRole(roleId, Long.parseLong(roleId)));
		else
			getRole().setId(Long.parseLong(roleId));
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getEmail()
	 */
	public String getEmail() {
		return email;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#setEmail(java.lang.String)
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getPassword()
	 */
	public String getPassword() {
		return password;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#setPassword(java.lang.String)
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getAccountId()
	 */
	public String getAccountId() {
		return accountId;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#setAccountId(java.lang.String)
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getWebServiceUrl()
	 */
	public String getWebServiceUrl() {
		return webServiceUrl;
	}

	public void setWebServiceUrl(String webServiceUrl) {
		this.webServiceUrl = webServiceUrl;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getRestUrl()
	 */
	public String getRestUrl() {
		return restUrl;
	}
	
	public void setRestUrl(String restUrl) {
		this.restUrl = restUrl;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getDebuggerUrl()
	 */
	public String getDebuggerUrl() {
		// The assert is checked only when the JVM runs with assertions enabled.
		assert getSystemUrl() != null;
		
		return UrlUtil.getDomain("debugger.", getSystemUrl()); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getSystemUrl()
	 */
	public String getSystemUrl() {
		return systemUrl;
	}

	/**
	 * The application (system) domain of the account; the same value as getSystemUrl.
	 */
	public String getAppUrl() {
		return systemUrl;
	}

	public void setAppUrl(String appUrl) {
		this.systemUrl = appUrl;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getRole()
	 */
	public AccountRole getRole() {
		// Returns null on an empty list, which callers such as usesTokenBasedAuth do not check.
		if(roles.size() == 0)
			return null;
		
		return roles.get(0);
	}
	
	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#setRole(com.talbemex.ide.core.account.AccountRole)
	 */
	public void setRole(AccountRole role) {
		// Replaces the first role, so an empty list throws IndexOutOfBoundsException.
		roles.set(0, role);
	}
	
	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getRoles()
	 */
	public List<AccountRole> getRoles() {
		return roles;
	}
	
	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#setRoles(java.util.List)
	 */
	public void setRoles(List<AccountRole> roles) {
		// The given list becomes the live role list, so later setRoleId or setRole calls change
		// it.
		this.roles = roles;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#getAccountType()
	 */
	public String getAccountType() {
		return accountType;
	}


	/* (non-Javadoc)
	 * @see com.talbemex.ide.core.account.IAccount#setAccountType(String)
	 */
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public boolean isDevelopmentMode() {
		return developmentMode;
	}

	public void setDevelopmentMode(boolean developmentMode) {
		this.developmentMode = developmentMode;
	}
}
