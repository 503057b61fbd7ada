/*
 * Builds and caches the account a command runs against. get() reads the parsed arguments. With an
 * authid, it builds the account from stored account credentials. Otherwise it starts from the
 * project settings file, when a project folder is needed, and applies the url, email, password,
 * account and role arguments, then a stored token or a password. Either way the data center URLs
 * are looked up afterwards and set on the account. getDummyAccount fills placeholders instead and
 * caches nothing.
 */
package com.talbemex.ide.core.cli.services;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.cli.services.datacenter.DataCenterUrl;
import com.talbemex.ide.core.cli.services.datacenter.DataCenterUrlRetriever;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.repository.LegacyAccountCredentialsFileRepository;
import com.talbemex.ide.core.credentials.repository.LegacyAccountCredentialsRepository;
import com.talbemex.ide.core.di.CoreContainer;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.UrlUtil;
import com.talbemex.suiteapp.Account;
import com.talbemex.suiteapp.AccountUsingCredentialsFile;
import com.talbemex.suiteapp.exception.AccountCredentialsException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceExceptionErrorCode;

import java.io.File;
import java.util.Map;
import java.util.Optional;

public class AccountService {

  /**
   * Role id given to the dummy account when neither the settings nor the arguments provide one.
   */
  private static final String ADMINISTRATOR_ROLE = "3";
  private static final String PARAM_PASSWORD = "password";

  private CommandArgumentsProvider commandArgumentsProvider;

  private ProjectFolderService projectFolderService;

  private DataCenterUrlRetriever dataCenterUrlRetriever;

  /**
   * Set by the first get() and never cleared here, so later calls get this instance whatever flags
   * or arguments they pass.
   */
  private IAccount cachedAccount;

  /**
   * Only gates the basic-authentication removal warning logged in setTokens.
   */
  private boolean showBasicAuthenticationRemovalWarning = true;

  public AccountService(CommandArgumentsProvider commandArgumentsProvider, ProjectFolderService projectFolderService, DataCenterUrlRetriever dataCenterUrlRetriever) {
    this.commandArgumentsProvider = commandArgumentsProvider;
    this.projectFolderService = projectFolderService;
    this.dataCenterUrlRetriever = dataCenterUrlRetriever;
  }

  public IAccount get(boolean forceUserCredentials, boolean projectFolderNeeded) throws Exception {
    if (cachedAccount != null) {
      return cachedAccount;
    }

    final Map<String, Object> argumentValues = commandArgumentsProvider.get();

    // Uses the account credentials file when an authid is given, otherwise the legacy account settings.
    final Optional<String> authId = ArgumentParsingUtils.getSingleArgumentValue(argumentValues.get("authid"));
    // An authid that is absent, or given with more than one value, yields an empty Optional and
    // takes the legacy path.
    if (authId != null && authId.isPresent()) {
      cachedAccount = this.getCredentialsAccount(authId.get());
    } else {
      cachedAccount = this.getLegacyAccount(argumentValues, forceUserCredentials, projectFolderNeeded);
    }
    // Runs for both kinds of account and overwrites the app, web service and REST URLs with the
    // data center's values.
    DataCenterUrl dataCenterUrl = dataCenterUrlRetriever.getDataCenterUrl(this.cachedAccount.getUrl(), this.cachedAccount.getAccountId(), this.cachedAccount.isDevelopmentMode());
    this.cachedAccount.setAppUrl(dataCenterUrl.getAppUrl());
    this.cachedAccount.setWebServiceUrl(dataCenterUrl.getWebServiceUrl());
    this.cachedAccount.setRestUrl(dataCenterUrl.getRestUrl());
    return this.cachedAccount;
  }

  public IAccount getDummyAccount(boolean projectFolderNeeded) throws Exception {
    Map<String, Object> argumentValues = commandArgumentsProvider.get();
    Account account = projectFolderNeeded ? this.loadAccountConfigIfPresent() : new Account();
    this.overrideAccountValues(account, argumentValues);
    if (account.getPassword() == null) {
      account.setPassword("net1234");
    }
    if (account.getRoleId() == null) {
      account.setRoleId(ADMINISTRATOR_ROLE);
    }
    // Placeholder for each required field still null after the project settings and arguments are
    // applied.
    String dummy = "DUMMY";
    if (account.getAccountId() == null) {
      account.setAccountId(dummy);
    }
    if (account.getEmail() == null) {
      account.setEmail(dummy);
    }
    if (account.getPassword() == null) {
      account.setPassword(dummy);
    }
    if (account.getRoleId() == null) {
      account.setRoleId(dummy);
    }
    if (account.getUrl() == null) {
      account.setUrl(dummy);
    }
    return account;
  }

  /**
   * Returns an empty Account when there is no project folder or it does not exist. Otherwise it
   * loads the project's settings file into the account.
   */
  private Account loadAccountConfigIfPresent() throws Exception {
    Account account = new Account();
    final Optional<File> projectFolderOptional = projectFolderService.getProjectFolder();
    if (projectFolderOptional.isPresent() && projectFolderOptional.get().exists()) {
      File accountConfig = SuiteCloudUtil.getSuiteCloudProjectSettingsFile(projectFolderOptional.get());
      account.load(accountConfig);
    }
    return account;
  }

  /**
   * Returns the account using the credentials stored for the given auth id: a saved token (kept in
   * the credentials file) or the credentials that the delegates sign in with
   * 
   * @param authId the account credentials identifier
   * @return Account
   * @throws SuiteCloudServiceException SuiteCloudServiceException
   */
  private IAccount getCredentialsAccount(String authId) throws SuiteCloudServiceException {
    // The credentials service comes from the core container, and the account uses the app URL,
    // company id, token and development mode stored for this authid.
    final AccountCredentials accountCredentials = CoreContainer.getScope().get(AccountCredentialsService.class).getAccountCredentials(authId);
    return new AccountUsingCredentialsFile(accountCredentials.getURLs().getApp(), accountCredentials.getAccountInfo().getCompanyId(), accountCredentials.getToken(),
        accountCredentials.isDevelopmentMode());
  }

  private IAccount getLegacyAccount(Map<String, Object> argumentValues, boolean forceUserCredentials, boolean projectFolderNeeded) throws Exception {
    // The order matters: settings from the file first, then argument overrides, then tokens, which
    // are looked up for the account as configured so far.
    Account account = projectFolderNeeded ? this.loadAccountConfigIfPresent() : new Account();
    this.overrideAccountValues(account, argumentValues);
    this.setTokens(account, forceUserCredentials);
    // The password is prompted for when user credentials are forced and no password argument is
    // given, or when there is neither a password nor a token.
    if ((forceUserCredentials && !argumentValues.containsKey(PARAM_PASSWORD)) || (account.getPassword() == null && !account.usesTokenBasedAuth())) {
      account.setPassword(promptForPassword());
    }
    // Runs only after any prompted password is set, so the check sees the final password or token.
    account.validateAuthentication();
    return account;
  }

  /**
   * Each key present replaces the loaded value. A key whose value is not a single string makes
   * Optional.get() throw NoSuchElementException.
   */
  private void overrideAccountValues(Account account, Map<String, Object> argumentValues) throws Exception {
    if (argumentValues.containsKey("url")) {
      account.setUrl(ArgumentParsingUtils.getSingleArgumentValue(argumentValues.get("url")).get());
    }
    if (argumentValues.containsKey("email")) {
      account.setEmail(ArgumentParsingUtils.getSingleArgumentValue(argumentValues.get("email")).get());
    }
    if (argumentValues.containsKey(PARAM_PASSWORD)) {
      account.setPassword(ArgumentParsingUtils.getSingleArgumentValue(argumentValues.get(PARAM_PASSWORD)).get());
    }
    if (argumentValues.containsKey("account")) {
      account.setAccountId(ArgumentParsingUtils.getSingleArgumentValue(argumentValues.get("account")).get());
    }
    if (argumentValues.containsKey("role")) {
      // The role must parse as a long. For example, "3" is kept, while "admin" throws
      // msg_generic_number_expected.
      try {
        String roleId = ArgumentParsingUtils.getSingleArgumentValue(argumentValues.get("role")).get();
        Long.parseLong(roleId);
        account.setRoleId(roleId);
      } catch (NumberFormatException e) {
        throw new Exception(Messages.bind(Messages.msg_generic_number_expected, new String[] { "role" }));
      }
    }
    // Development mode is true only when both UrlUtil checks, isProductionUrl and isFUrl, return
    // false for the URL.
    if (account.getUrl() != null) {
      account.setDevelopmentMode(!UrlUtil.isProductionUrl(account.getUrl()) && !UrlUtil.isFUrl(account.getUrl()));
    }
  }

  /**
   * With forced user credentials it only logs. Otherwise it reads a token from the legacy
   * credentials file and attaches it to the account's role. An AccountCredentialsException means
   * no token is stored, so it logs and falls back to email and password.
   */
  private void setTokens(Account account, boolean forceUserCredentials) {
    if (forceUserCredentials) {
      Log.info(Messages.msg_using_user_credentials);
      // Warnings are skipped in integration mode or when warnings are suppressed in the settings.
      if (showBasicAuthenticationRemovalWarning && !Settings.isIntegrationMode() && !Settings.isSuppressWarnings()) {
        Log.info(Messages.msg_legacy_account_basic_authentication_removal_warning);
      }
    } else {
      try {
        LegacyAccountCredentialsRepository credentialsRepository = LegacyAccountCredentialsFileRepository.load();
        Token token = credentialsRepository.getCredentials(account).getToken();
        Log.info(Messages.msg_using_tba);
        if (!Settings.isIntegrationMode() && !Settings.isSuppressWarnings()) {
          Log.info(Messages.msg_legacy_account_clicache_removal_warning);
        }
        AccountRole accountRole = account.getRole();
        accountRole.setToken(token);
      } catch (AccountCredentialsException e) { // The user does not have TBA, so we'll use his e-mail and password.
        Log.info(e.getMessage());
        Log.info(Messages.msg_using_user_credentials);
        if (showBasicAuthenticationRemovalWarning && !Settings.isIntegrationMode() && !Settings.isSuppressWarnings()) {
          Log.info(Messages.msg_legacy_account_basic_authentication_removal_warning);
        }
      }
    }
  }

  protected String promptForPassword() throws Exception {
    // Integration mode cannot prompt, so a missing password there fails with SAS0025.
    if (Settings.isIntegrationMode()) {
      throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0025, Messages.msg_no_tba_set_for_account);
    }
    return CommandLineUtil.getPassword(Messages.label(Messages.lbl_enter_password));
  }

  public void setShowBasicAuthenticationRemovalWarning(boolean showBasicAuthenticationRemovalWarning) {
    this.showBasicAuthenticationRemovalWarning = showBasicAuthenticationRemovalWarning;
  }
}
