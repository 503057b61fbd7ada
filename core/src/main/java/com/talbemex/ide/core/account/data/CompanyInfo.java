/*
 * Holds one account of a lookup. The id and name are fixed at construction, while the account type
 * and the three domains are set later and stay null until then. Roles are added by changing the
 * list that getRoles returns.
 */
package com.talbemex.ide.core.account.data;

import com.talbemex.ide.core.account.AccountRole;

import java.util.ArrayList;
import java.util.List;

/**
 * One account of a roles lookup, with its data-center domains and the user's roles in it.
 */
public class CompanyInfo {

  private final String id;
  private final String name;
  private String accountType;
  private String restDomain;
  private String systemDomain;
  private String webservicesDomain;
  /**
   * Never null; it starts empty and is filled only through getRoles.
   */
  private final List<AccountRole> roles = new ArrayList<>();

  public CompanyInfo(final String id, final String name) {
    this.id = id;
    this.name = name;
  }

  public String getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public String getAccountType() {
    return this.accountType;
  }

  public void setAccountType(final String accountType) {
    this.accountType = accountType;
  }

  public String getRestDomain() {
    return this.restDomain;
  }

  public void setRestDomain(final String restDomain) {
    this.restDomain = restDomain;
  }

  public String getSystemDomain() {
    return this.systemDomain;
  }

  public void setSystemDomain(final String systemDomain) {
    this.systemDomain = systemDomain;
  }

  public String getWebservicesDomain() {
    return this.webservicesDomain;
  }

  public void setWebservicesDomain(final String webservicesDomain) {
    this.webservicesDomain = webservicesDomain;
  }

  /**
   * Returns the list itself, not a copy, so changes made by callers are kept here.
   */
  public List<AccountRole> getRoles() {
    return this.roles;
  }
}
