/*
 * Contract for an account's connection settings: its base, application, web-service, REST and
 * debugger URLs, login, account id and type, and a development-mode flag. It also holds a list of
 * roles, with one current role reachable as an object or by string id. getSystemUrl defaults to
 * the application URL.
 */
package com.talbemex.ide.core.account;

import java.util.List;

public interface IAccount {

  String getUrl();

  void setUrl(String url);

  String getAppUrl();

  /**
   * The system (application) domain of the account, the base of its servlets.
   */
  default String getSystemUrl() {
    return getAppUrl();
  }

  void setAppUrl(String appUrl);

  String getWebServiceUrl();

  void setWebServiceUrl(String webServiceUrl);

  String getRestUrl();

  void setRestUrl(String restUrl);

  String getDebuggerUrl();

  List<AccountRole> getRoles();

  void setRoles(List<AccountRole> roles);

  AccountRole getRole();

  void setRole(final AccountRole accountRole);

  String getRoleId();

  void setRoleId(String roleId);

  String getEmail();

  void setEmail(String email);

  String getPassword();

  void setPassword(String password);

  String getAccountId();

  void setAccountId(String accountId);

  String getAccountType();

  void setAccountType(String accountType);

  boolean isDevelopmentMode();

  void setDevelopmentMode(boolean developmentMode);
}
