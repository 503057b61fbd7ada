/*
 * Turns the roles listing returned by the inherited getRoles call into Companies. parse groups the
 * JSON entries by account internal id in a TreeMap, adding one role per entry. getCompanies turns
 * each group into a Company with its roles sorted by name. Data-center domains are copied only
 * when the molecule URL is not an IPv4 or IPv6 address.
 */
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

public class HttpClientGetAccounts extends GetRolesHttpClient {

  public static final String SYSTEM = "system.";
  public static final String HTTPS = "https://";

  public HttpClientGetAccounts() {
    super(false);
  }

  protected String removeHttps(String url) {
    if (url.startsWith(HTTPS)) {
      url = url.substring(HTTPS.length());
    }
    return url;
  }

  protected Map<String, CompanyInfo> parse(final String responseBody) throws Exception {
    // Keys are strings, so companies come out in string order: id "10" sorts before "9".
    final Map<String, CompanyInfo> content = new TreeMap<>();
    content.clear();
    if (responseBody != null) {
      JSONMain list = JSONMain.fromJSON(responseBody);

      for (JSONEntry e : list.getEntries()) {
        // An entry without an account means the body is not in the expected shape; the whole body
        // goes into the exception message.
        if (e.getAccount() == null) {
          throw new UnknownFormatConversionException(
              "Could not parse JSON response.\n" + responseBody);
        }

        CompanyInfo ci = content.get(e.getAccount().getInternalId());
        if (ci == null) {
          ci = new CompanyInfo(e.getAccount().getInternalId(), e.getAccount().getName());
          content.put(e.getAccount().getInternalId(), ci);
        }
        // Each entry of the same account overwrites the domains and account type, so the last
        // entry's values stick.
        ci.setRestDomain(removeHttps(e.getDataCenterURLs().getRestDomain()));
        ci.setSystemDomain(removeHttps(e.getDataCenterURLs().getSystemDomain()));
        ci.setWebservicesDomain(removeHttps(e.getDataCenterURLs().getWebservicesDomain()));
        // The role's internal id must parse as a long, else NumberFormatException is thrown.
        ci.getRoles().add(new AccountRole(e.getRole().getName(), Long.valueOf(e.getRole().getInternalId())));
        ci.setAccountType(e.getAccount().getType());
      }
    }
    return content;
  }

  public Companies getCompanies(String moleculeURL, String email, String password) throws Exception {
    Map<String, CompanyInfo> content = parse(this.getRoles(moleculeURL, email, password));
    boolean isIPAddress = UrlUtil.isIPv4(moleculeURL) || UrlUtil.isIPv6(moleculeURL);
    Companies companies = new Companies();
    if (content.size() > 0) {
      Iterator<String> i = content.keySet().iterator();
      while (i.hasNext()) {
        String key = i.next();
        CompanyInfo ci = content.get(key);
        Company c = new Company();
        c.setId(ci.getId());
        c.setName(ci.getName());
        c.setAccountType(ci.getAccountType());
        if (!isIPAddress) {
          c.setRestDomain(ci.getRestDomain());
          c.setSystemDomain(ci.getSystemDomain());
          c.setWebservicesDomain(ci.getWebservicesDomain());
        }

        Collections.sort(ci.getRoles(), new Comparator<AccountRole>() {

          @Override
          public int compare(final AccountRole r1, final AccountRole r2) {
            // Case-sensitive String order, so "Zed" sorts before "admin"; the sort also reorders
            // the list held in the CompanyInfo.
            return r1.name.compareTo(r2.name);
          }
        });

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
