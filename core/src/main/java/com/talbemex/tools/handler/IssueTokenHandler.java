/*
 * Implements a command, unavailable in integration mode and needing no project folder, that issues
 * an authentication token for an account role. The token is stored in the legacy credentials file.
 * execute logs a warning unless integration mode or warning suppression is on, then resets the
 * role's token. It asks the account service to issue a new token for the numeric role ID. Finally
 * it saves the account together with that token through a repository loaded from file.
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
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

@CliCommand(
		name = "issuetoken",
		description = "Issues a TBA token to authenticate against an account. It only works with roles not using 2FA.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1516292440.html",
		loggerName = CommandLoggerName.ISSUE_TOKEN,
		availableInIntegrationMode = false,
		isProjectFolderNeeded = false)
public class IssueTokenHandler extends AbstractCommandLineHandler {

	/**
	 * Names the hidden password option through one constant.
	 */
	private static final String PARAM_PASSWORD = "password";

	/**
	 * Of the url, email, account, role and password options, only roleId is read directly in this
	 * class's execute.
	 */
	@CliOption(
		opt = "url",
		type = CliOption.Type.SINGLE,
		mandatory = true,
		description = "Specify the domain URL. It overrides the SDF file settings.",
		availableInIntegrationMode = false
	)
	public String url;

	@CliOption(
		opt = "email",
		type = CliOption.Type.SINGLE,
		mandatory = true,
		description = "Specify your email address. It overrides the SDF file settings.",
		availableInIntegrationMode = false
	)
	public String email;

	@CliOption(
		opt = "account",
		type = CliOption.Type.SINGLE,
		mandatory = true,
		description = "Specify your account ID. It overrides the SDF file settings.",
		availableInIntegrationMode = false
	)
	public String accountId;

	/**
	 * Must parse as a long in execute, or a NumberFormatException leaves execute.
	 */
	@CliOption(
		opt = "role",
		type = CliOption.Type.SINGLE,
		mandatory = true,
		description = "Specify the role ID. It overrides the SDF file settings.",
		availableInIntegrationMode = false
	)
	public String roleId;

	/**
	 * Hidden option; this class only stores and returns its value through the accessors.
	 */
	@CliOption(
		opt = PARAM_PASSWORD,
		type = CliOption.Type.SINGLE,
		hidden = true,
		description = "Hidden option. DO NOT USE",
		availableInIntegrationMode = false
	)
	public String password;

	private DataCenterUrlRetriever dataCenterUrlRetriever;

	public IssueTokenHandler(AbstractSuiteCloudServiceLogger logger, DataCenterUrlRetriever dataCenterUrlRetriever) {
		super(logger);
		this.dataCenterUrlRetriever = dataCenterUrlRetriever;
	}

	@Override
	public OperationResult execute() throws Exception {
		if (!Settings.isIntegrationMode() && !Settings.isSuppressWarnings()) {
			getLogger().logInfo(Messages.msg_legacy_account_token_management_removal_warning);
		}
		// Replaces the role's token with a blank one before the service is created from the
		// account.
		getAccount().getRole().setToken(new Token("", ""));
		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(), getSecurityTokenManager(), getLogger());
		// The role ID is parsed here, after the token reset, so a non-numeric value fails with the
		// blank token already set.
		Token token = suiteCloudService.issueToken(Long.parseLong(roleId), dataCenterUrlRetriever);
		OperationResult result = new OperationResult<>(OperationResult.Status.SUCCESS);
		AccountCredentials accountCredentials = new AccountCredentials(getAccount(), token);
		// The credentials file is loaded and written on every run. A failure there propagates out
		// of execute after the token has already been issued.
		LegacyAccountCredentialsRepository credentialsRepository = LegacyAccountCredentialsFileRepository.load();
		credentialsRepository.saveCredentials(accountCredentials);
		// The same message becomes the result message and is also logged.
		result.setResultMessage(Messages.msg_token_issued);
		getLogger().logInfo(Messages.msg_token_issued);
		return result;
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
