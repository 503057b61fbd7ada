package com.talbemex.ide.core.account;

import com.talbemex.ide.core.account.data.CompanyInfo;
import com.talbemex.ide.core.account.data.JSONEntry;
import com.talbemex.ide.core.account.data.JSONMain;
import com.talbemex.ide.core.http.GetRolesHttpClient;
import com.talbemex.ide.core.platform.sdk.Companies;
import com.talbemex.ide.core.platform.sdk.Company;
import com.talbemex.ide.core.platform.sdk.Role;
import com.talbemex.ide.core.platform.sdk.Roles;
import com.talbemex.ide.util.UrlUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UnknownFormatConversionException;

/**
 * Retrieve list of accounts, user and primary role for new tool.
 *
 *
 */
public class HttpClientGetAccounts extends GetRolesHttpClient {
	public static final String SYSTEM = "system."; //$NON-NLS-1$
	public static final String HTTPS = "https://"; //$NON-NLS-1$

	protected String removeHttps(String url) {
		if (url.startsWith(HTTPS)) {
			url = url.substring(HTTPS.length());
		}
		return url;
	}

	/**
	 * Groups role entries by company internal id; a TreeMap keeps companies sorted by that id.
	 * Domains and account type are overwritten by each later entry for the company. A null body
	 * gives an empty map.
	 */
	protected Map<String, CompanyInfo> parse(String responseBody) throws Exception {
		// A map remembers the company of each entry.
		// In most cases, there will only be a single user type per company
		// and multiple role types per company. So for example, for company
		// A, admin will have roles "accountant", "administrator" or "system
		// administrator". For company B, a user will have roles
		// "administrator", "customs administrator", "payroll
		// administrator".
		// The map is processed, entry takes the company details, role added
		// to its list. After processing of JSON is complete, have multiple
		// roles per company.
		Map<String, CompanyInfo> content = new TreeMap<String, CompanyInfo>(); // sorted
		// on
		// insert
		content.clear();
		if (responseBody != null) {
			JSONMain list = JSONMain.fromJSON(responseBody);
			for (JSONEntry e : list.getEntries()) {
				// JSON entry may have no account.
				if (e.getAccount() == null) {
					// An entry without an account makes the whole response rejected.
					throw new UnknownFormatConversionException(
							"Could not parse JSON response.\n" + responseBody); //$NON-NLS-1$
				}
				CompanyInfo ci = content.get(e.getAccount().getInternalId());
				if (ci == null) {
					// if no such company create it
					ci = new CompanyInfo(e.getAccount().getInternalId(), e.getAccount().getName());
					content.put(e.getAccount().getInternalId(), ci);
				}
				ci.setRestDomain(removeHttps(e.getDataCenterURLs().getRestDomain()));
				ci.setSystemDomain(removeHttps(e.getDataCenterURLs().getSystemDomain()));
				ci.setWebservicesDomain(removeHttps(e.getDataCenterURLs().getWebservicesDomain()));
				// Role internal ids must parse as long values.
				ci.getRoles().add(new AccountRole(e.getRole().getName(), Long.valueOf(e.getRole().getInternalId())));
				ci.setAccountType(e.getAccount().getType());
			}
			return content;
		}
		return content;
	}

	/**
	 * Gets the list of companies with their roles for the given user.
	 *
	 */
	public Companies getCompanies(String moleculeURL, String email, String password)
			throws Exception {
		Map<String, CompanyInfo> content = this.parse(getRoles(moleculeURL, email, password));

		// This gets the list of companies the email account can connect
		// to, each with the roles associated to it.
		boolean isIPAddress = UrlUtil.isIPv4(moleculeURL) || UrlUtil.isIPv6(moleculeURL);

		Companies companies = new Companies();
		if (content.size() > 0) {
			// keys are already sorted
			Iterator<String> i = content.keySet().iterator();
			while (i.hasNext()) {
				String key = i.next();
				CompanyInfo ci = content.get(key);
				Company c = new Company();
				c.setId(ci.getId());
				c.setName(ci.getName());
				c.setAccountType(ci.getAccountType());
				// If host is IP addr, use this URL, don't give company specific
				// domains
				if (!isIPAddress) {
					c.setRestDomain(ci.getRestDomain());
					c.setSystemDomain(ci.getSystemDomain());
					c.setWebservicesDomain(ci.getWebservicesDomain());
				}

				// Roles are sorted by name, case-sensitive, before being copied into the SDK type.
				Collections.sort(ci.getRoles(), new Comparator<AccountRole>() {
					@Override
					public int compare(AccountRole r1, AccountRole r2) {
						return r1.name.compareTo(r2.name);
					}
				});

				// for each entry add role to array
				Roles roles = new Roles();
				for (AccountRole r : ci.getRoles()) {
					Role role = new Role();
					role.setName(r.getName());
					role.setNkey(r.getId());
					roles.addRole(role);
				}
				c.setRoles(roles);

				companies.addCompany(c);
			}
		}
		return companies;
	}
}
