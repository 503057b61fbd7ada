/*
 * Holds one account's connection settings, login and list of roles, with one role marked primary
 * by its index in that list. Empty domain settings fall back to values derived from the
 * application URL, which in turn falls back to the plain url. setRoles, setPrimaryRole and
 * setPrimaryRoleId move the role index. getRole, getRoleId and the copy constructor read through
 * it.
 */
package com.talbemex.ide.core.account;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.util.UrlUtil;
import com.talbemex.suiteapp.AccountUsingCredentialsFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Contains account details and connection settings.
 */
public class AccountDetails implements IAccount {
  protected String url;
  protected String moleculeDescription;
  protected String email;

  protected String accountId;
  protected String companyName;
  protected String UUID;

  /**
   * Index into roles of the primary role; -1 means none, and getPrimaryRole then returns null.
   */
  protected int roleIndex = -1;
  protected String restDomain;
  protected String appDomain;
  protected String webservicesDomain;
  protected List<AccountRole> roles = new ArrayList<>();
  protected String password;
  private String accountType;
  private boolean developmentMode;

  public AccountDetails() {
    super();
  }

  public AccountDetails(
      final String url,
      final String moleculeDescription,
      final String email,
      final String password,
      final String companyId,
      final String companyName,
      final String restDomain,
      final String appDomain,
      final String webservicesDomain,
      final String UUID,
      final String accountType,
      final boolean developmentMode) {
    this();
    this.url = url;
    this.moleculeDescription = moleculeDescription;
    this.email = email;
    this.password = password;
    this.accountId = companyId;
    this.companyName = companyName;
    this.restDomain = restDomain;
    this.appDomain = appDomain;
    this.webservicesDomain = webservicesDomain;
    this.UUID = UUID;
    this.accountType = accountType;
    this.developmentMode = developmentMode;
  }

  /**
   * An account of a host whose development mode follows from its URL: on for any host that is
   * neither a production nor an f host.
   */
  public AccountDetails(
      final String url,
      final String moleculeDescription,
      final String email,
      final String password,
      final String companyId,
      final String companyName,
      final String restDomain,
      final String appDomain,
      final String webservicesDomain,
      final String UUID,
      final String accountType) {
    this(url, moleculeDescription, email, password, companyId, companyName, restDomain, appDomain,
        webservicesDomain, UUID, accountType, !UrlUtil.isProductionUrl(url) && !UrlUtil.isFUrl(url));
  }

  /**
   * For a credentials-file account only its current role is taken, so url, email, password and
   * account type stay unset. Otherwise all roles are added, as the same role objects. The source's
   * role id must parse as a long, and is then looked up among the copied roles to set the primary
   * one.
   */
  public AccountDetails(final IAccount account) {
    this();
    if (account instanceof AccountUsingCredentialsFile) {
      getRoles().add(account.getRole());
    } else {
      setUrl(account.getUrl());
      setEmail(account.getEmail());
      setPassword(account.getPassword());
      for (final AccountRole accountRole : account.getRoles()) {
        getRoles().add(accountRole);
      }
      this.accountType = account.getAccountType();
    }

    setRoleId(account.getRoleId());
    setAccountId(account.getAccountId());
    this.webservicesDomain = account.getWebServiceUrl();
    this.appDomain = account.getAppUrl();
    this.restDomain = account.getRestUrl();
    this.developmentMode = account.isDevelopmentMode();
  }

  @Override
  public String getUrl() {
    return this.url;
  }

  @Override
  public void setUrl(final String url) {
    this.url = url;
  }

  @Override
  public String getEmail() {
    return this.email;
  }

  @Override
  public void setEmail(final String email) {
    this.email = email;
  }

  @Override
  public String getAccountId() {
    return this.accountId;
  }

  @Override
  public void setAccountId(final String accountId) {
    this.accountId = accountId;
  }

  public String getCompanyName() {
    return this.companyName;
  }

  public void setCompanyName(final String companyName) {
    this.companyName = companyName;
  }

  @Override
  public String getWebServiceUrl() {
    // A null or empty webservices domain falls back to the domain UrlUtil.getDomain derives with
    // the "webservices." prefix from getAppUrl, so an account with only url set still yields a
    // service URL.
    return StringUtils.isEmpty(this.webservicesDomain)
        ? UrlUtil.getDomain("webservices.", getAppUrl())
        : this.webservicesDomain;
  }

  @Override
  public void setWebServiceUrl(final String webServiceUrl) {
    this.webservicesDomain = webServiceUrl;
  }

  @Override
  public String getAppUrl() {
    // A null or empty appDomain makes the plain url the application URL.
    return StringUtils.isEmpty(this.appDomain) ? this.url : this.appDomain;
  }

  @Override
  public void setAppUrl(final String appUrl) {
    this.appDomain = appUrl;
  }

  @Override
  public String getDebuggerUrl() {
    return UrlUtil.getDomain("debugger.", getAppUrl());
  }

  @Override
  public String getRestUrl() {
    return StringUtils.isEmpty(this.restDomain) ? UrlUtil.getDomain("rest.", getAppUrl()) : this.restDomain;
  }

  @Override
  public void setRestUrl(final String restUrl) {
    this.restDomain = restUrl;
  }

  /**
   * count sets the detail: 1 gives id and company name, 2 adds the molecule description in
   * parentheses, and 3 or more also adds the email. For example, id 42, company Demo, molecule
   * Sandbox and count 2 give "42 Demo (Sandbox)".
   */
  public String getLabel(final int count) {
    final StringBuilder sb = new StringBuilder(100);
    sb.append(this.accountId).append(" ").append(this.companyName);
    if (count >= 2) {
      sb.append(" (").append(this.moleculeDescription).append(")");
    }
    if (count >= 3) {
      sb.append(" ").append(this.email);
    }
    return sb.toString();
  }

  public String getUUID() {
    return this.UUID;
  }

  public void setUUID(final String UUID) {
    this.UUID = UUID;
  }

  @Override
  public List<AccountRole> getRoles() {
    return this.roles;
  }

  @Override
  public void setRoles(final List<AccountRole> roles) {
    // Keeps the given list itself and makes its last role primary; an empty list sets the index to
    // -1.
    this.roles = roles;
    this.roleIndex = roles.size() - 1;
  }

  /**
   * Matches a display name back to a role by removing the suffix " (" + label + ")" before
   * comparing. The label is lbl_token_based_authentication for roles with a token and
   * lbl_user_credentials otherwise. If several roles match, the last one wins. If none does, the
   * index stays -1, and the assert fires only when assertions are enabled.
   */
  public void setPrimaryRole(final String name) {
    this.roleIndex = -1;
    final int len = this.roles.size();
    for (int i = 0; i < len; i++) {
      final AccountRole accountRole = this.roles.get(i);
      String selectedRoleName = name;
      if (accountRole.hasToken()) {
        selectedRoleName =
            selectedRoleName.replaceAll(
                " \\(" + Messages.lbl_token_based_authentication + "\\)", "");
      } else {
        selectedRoleName =
            selectedRoleName.replaceAll(" \\(" + Messages.lbl_user_credentials + "\\)", "");
      }
      if (selectedRoleName.equals(accountRole.getName())) {
        this.roleIndex = i;
      }
    }
    assert this.roleIndex != -1;
  }

  public void setPrimaryRoleId(final Long id) {
    this.roleIndex = -1;
    if (id != null) {
      final int len = this.roles.size();
      for (int i = 0; i < len; i++) {
        // Later matches overwrite earlier ones, so with duplicate ids the last role is chosen; a
        // null id leaves no role selected.
        if (id.equals(this.roles.get(i).getId())) {
          this.roleIndex = i;
        }
      }
    }
    assert this.roleIndex != -1 : id + " " + this.roles.toString();
  }

  public AccountRole getPrimaryRole() {
    return this.roleIndex == -1 ? null : this.roles.get(this.roleIndex);
  }

  public String getMoleculeDescription() {
    return this.moleculeDescription;
  }

  public void setMoleculeDescription(final String moleculeDescription) {
    this.moleculeDescription = moleculeDescription;
  }

  public String getDetails() {
    final StringBuilder sb = new StringBuilder(100);
    sb.append(Messages.label(Messages.lbl_account_id))
        .append(" ")
        .append(this.accountId)
        .append("\n");
    sb.append(Messages.label(Messages.lbl_company_name))
        .append(" ")
        .append(this.companyName)
        .append("\n");
    sb.append(Messages.label(Messages.lbl_email)).append(" ").append(this.email).append("\n");
    sb.append(Messages.label(Messages.lbl_molecule))
        .append(" ")
        .append(this.moleculeDescription)
        .append("\n");
    return sb.toString();
  }

  @Override
  public AccountRole getRole() {
    return getPrimaryRole();
  }

  @Override
  public void setRole(final AccountRole accountRole) {
    // Selects by name among the roles already in the list; the given role is not added.
    setPrimaryRole(accountRole.getName());
  }

  @Override
  public String getRoleId() {
    // Throws NullPointerException when no primary role is selected, since getPrimaryRole then
    // returns null.
    return String.valueOf(getPrimaryRole().getId());
  }

  @Override
  public void setRoleId(final String roleId) {
    // roleId must be a decimal long; Long.valueOf throws NumberFormatException otherwise.
    setPrimaryRoleId(Long.valueOf(roleId));
  }

  @Override
  public String getPassword() {
    return this.password;
  }

  @Override
  public void setPassword(final String password) {
    this.password = password;
  }

  @Override
  public String getAccountType() {
    return this.accountType;
  }

  @Override
  public void setAccountType(final String accountType) {
    this.accountType = accountType;
  }

  @Override
  public boolean isDevelopmentMode() {
    return this.developmentMode;
  }

  @Override
  public void setDevelopmentMode(final boolean developmentMode) {
    this.developmentMode = developmentMode;
  }
}
