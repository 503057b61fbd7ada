/*
 * Revokes the token stored for the account, then drops that entry from the local legacy
 * credentials file. execute loads the credentials repository and looks up the entry for the
 * current account. It then asks the service from the factory to revoke that token for the given
 * role, and removes the stored entry only after the revoke call returns. A failed lookup ends the
 * command with a logged error and no service call.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.cli.services.datacenter.DataCenterUrlRetriever;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.repository.LegacyAccountCredentialsFileRepository;
import com.talbemex.ide.core.credentials.repository.LegacyAccountCredentialsRepository;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.TokenContextLegacy;
import com.talbemex.suiteapp.exception.AccountCredentialsException;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

@CliCommand(name = "revoketoken", description = "Revokes the latest TBA token that was issued to a role.",
    helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1516292523.html", loggerName = CommandLoggerName.REVOKE_TOKEN,
    availableInIntegrationMode = false, isProjectFolderNeeded = false)
public class RevokeTokenHandler extends AbstractCommandLineHandler {

  private static final String PARAM_PASSWORD = "password";

  @CliOption(opt = "url", type = CliOption.Type.SINGLE, mandatory = true,
      description = "Specify the domain URL. It overrides the SDF file settings.",
      availableInIntegrationMode = false)
  public String url;

  @CliOption(opt = "email", type = CliOption.Type.SINGLE, mandatory = true,
      description = "Specify your email address. It overrides the SDF file settings.",
      availableInIntegrationMode = false)
  public String email;

  @CliOption(opt = "account", type = CliOption.Type.SINGLE, mandatory = true,
      description = "Specify your account ID. It overrides the SDF file settings.",
      availableInIntegrationMode = false)
  public String accountId;

  @CliOption(opt = "role", type = CliOption.Type.SINGLE, mandatory = true,
      description = "Specify the role ID. It overrides the SDF file settings.",
      availableInIntegrationMode = false)
  public String roleId;

  @CliOption(opt = PARAM_PASSWORD, type = CliOption.Type.SINGLE, hidden = true,
      description = "Hidden option. DO NOT USE", availableInIntegrationMode = false)
  public String password;

  /**
   * Supplied by the constructor and handed unchanged to the service's revoke call.
   */
  private DataCenterUrlRetriever dataCenterUrlRetriever;

  public RevokeTokenHandler(AbstractSuiteCloudServiceLogger logger, DataCenterUrlRetriever dataCenterUrlRetriever) {
    super(logger);
    this.dataCenterUrlRetriever = dataCenterUrlRetriever;
  }

  @Override
  public OperationResult execute() throws Exception {
    SuiteCloudServiceLogger logger = getLogger();
    // The legacy-removal notice appears only outside integration mode, and only when warnings are
    // not suppressed.
    if (!Settings.isIntegrationMode() && !Settings.isSuppressWarnings()) {
      logger.logInfo(Messages.msg_legacy_account_token_management_removal_warning);
    }

    LegacyAccountCredentialsRepository credentialsRepository = LegacyAccountCredentialsFileRepository.load();
    AccountCredentials credentials;
    // A lookup failure is caught and its message logged, and a placeholder result is returned. The
    // command therefore ends without throwing and without creating the service.
    try {
      credentials = credentialsRepository.getCredentials(getAccount());
    } catch (AccountCredentialsException e) {
      logger.logError(e.getMessage());
      return new DummyOperationResult();
    }

    SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(), getSecurityTokenManager(), logger);
    // Of the command's options, only the role ID goes into the context, and the token comes from
    // the stored credentials.
    TokenContextLegacy context = new TokenContextLegacy.Builder()
        .withRoleId(roleId)
        .withToken(credentials.getToken())
        .build();

    suiteCloudService.revokeToken(context, dataCenterUrlRetriever);

    // A new credentials object built from the same account and token identifies the entry to
    // remove. If revokeToken throws, this line is never reached and the stored entry is kept.
    AccountCredentials accountCredentials = new AccountCredentials(getAccount(), credentials.getToken());
    credentialsRepository.removeCredentials(accountCredentials);
    logger.logInfo(Messages.msg_token_revoked);
    return new DummyOperationResult();
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
