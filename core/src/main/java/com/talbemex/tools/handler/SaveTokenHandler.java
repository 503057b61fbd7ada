/*
 * Stores a token id and secret for a role through the service layer when the savetoken command
 * runs; the command needs no account and no project folder. execute first prints a warning about
 * legacy token handling, then builds a service from the handler's account, security token manager
 * and logger. The role and the token pair go into a legacy token context that the service saves,
 * and on return a success result is built whose message is also logged. The public setters fill
 * the same fields that the command-line options fill.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.TokenContextLegacy;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

/**
 * Handler for the command line call to store a NetSuite token in the
 * environment.
 */
@CliCommand(
		name = "savetoken",
		description = "Enter and save the latest TBA token created from NetSuite to use with the SuiteCloud CLI. It is the command you should use to store TBA tokens in roles that require 2FA.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1536253396.html",
		loggerName = CommandLoggerName.SAVE_TOKEN,
		availableInIntegrationMode = false,
		isAccountRequired = false,
		isProjectFolderNeeded = false
)
public class SaveTokenHandler extends AbstractCommandLineHandler {

	/**
	 * Instance constants, but their values are fixed at compile time, so the option annotations
	 * below can use them as option names.
	 */
	private final String PARAM_TOKEN_ID = "tokenid";
	private final String PARAM_TOKEN_SECRET = "tokensecret";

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

	@CliOption(
			opt = "role",
			type = CliOption.Type.SINGLE,
			mandatory = true,
			description = "Specify the role ID. It overrides the SDF file settings.",
			availableInIntegrationMode = false
	)
	public String roleId;

	/**
	 * Kept private and paired with tokenSecret into one Token at execute time; both options are
	 * mandatory.
	 */
	@CliOption(
			opt = PARAM_TOKEN_ID,
			type = CliOption.Type.SINGLE,
			mandatory = true,
			description = "Specify the Token ID."
	)
	private String tokenId;

	@CliOption(
			opt = PARAM_TOKEN_SECRET,
			type = CliOption.Type.SINGLE,
			mandatory = true,
			description = "Specify the Token secret."
	)
	private String tokenSecret;

	public SaveTokenHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult execute() throws Exception {

		// The warning prints only when both checks are false, so integration mode or suppressed
		// warnings each skip it.
		if (!Settings.isIntegrationMode() && !Settings.isSuppressWarnings()) {
			getLogger().logInfo(Messages.msg_legacy_account_token_management_removal_warning);
		}

		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(
				getAccount(),
				getSecurityTokenManager(),
				getLogger()
		);

		// Only the role id and the token reach the context; the account comes in through the
		// service built above.
		TokenContextLegacy context = new TokenContextLegacy.Builder()
				.withRoleId(roleId)
				.withToken(new Token(tokenId, tokenSecret))
				.build();
		suiteCloudService.saveToken(context);

		// Success is set without checking anything else: saveToken either returns or throws, and a
		// thrown exception leaves this method before any result exists.
		OperationResult result = new OperationResult<>(OperationResult.Status.SUCCESS);
		String message = Messages.bind(Messages.msg_generic_saved, Messages.lbl_token);
		result.setResultMessage(message);
		getLogger().logInfo(message);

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

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
}
