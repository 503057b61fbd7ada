/*
 * Command handler that either authenticates an auth ID against an account URL or, with the
 * savetoken flag, stores a previously issued token under that auth ID. execute checks the url
 * option against development mode first, may then switch development mode off, and only afterwards
 * runs the checks of the chosen path. Both paths get a SuiteCloudService from the factory with the
 * handler's account, security token manager and logger, and return its OperationResult of
 * AccountCredentials unchanged. When no url is given, the production URL from DefaultMolecules is
 * used.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.DefaultMolecules;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.URLs;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.UrlUtil;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.AuthenticateContext;
import com.talbemex.suiteapp.context.TokenContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

import org.apache.axis.utils.StringUtils;

@CliCommand(
		name = "authenticate",
		loggerName = CommandLoggerName.AUTHENTICATE,
		description = "Grants authorization for SuiteCloud SDK to access NetSuite with an account-role combination.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_157052592790.html",
		isAccountRequired = false,
		isProjectFolderNeeded = false,
		availableInIntegrationMode = false
)
public class AuthenticateHandler extends AbstractCommandLineHandler {

	/**
	 * The custom name under which credentials are stored or looked up; mandatory on both paths.
	 */
	@CliOption(opt = "authid",
			mandatory = true,
			type = CliOption.Type.SINGLE,
			description = "References the custom name you gave to a specific account-role combination. When you use this option in a command execution, you should not specify any of the following options: -email, -account, -url, or -role.",
			availableInIntegrationMode = false
	)
	private String authID;

	@CliOption(opt = "url",
			type = CliOption.Type.SINGLE,
			description = "References the URL used to access the account.",
			availableInIntegrationMode = false
	)
	public String url;

	@CliOption(opt = "savetoken",
			type = CliOption.Type.FLAG,
			description = "Enter a TBA token that you issued previously in NetSuite.",
			availableInIntegrationMode = false
	)
	public Boolean saveToken;

	/**
	 * Required on the save-token path and rejected on the authenticate path.
	 */
	@CliOption(opt = "account",
			type = CliOption.Type.SINGLE,
			description = "Specify your account ID.",
			availableInIntegrationMode = false
	)
	public String accountId;

	@CliOption(opt = "tokenid",
			type = CliOption.Type.SINGLE,
			description = "Enter the token ID of a TBA token you issued previously in NetSuite.",
			availableInIntegrationMode = false
	)
	public String tokenId;

	@CliOption(opt = "tokensecret",
			type = CliOption.Type.SINGLE,
			description = "Enter the token secret of a TBA token you issued previously in NetSuite.",
			availableInIntegrationMode = false
	)
	public String tokenSecret;

	/**
	 * Hidden option; a url is required when it is set and refused when it is not.
	 */
	@CliOption(opt = "developmentmode",
			type = CliOption.Type.FLAG,
			description = "Enable development mode to work with non-production accounts.",
			availableInIntegrationMode = false,
			hidden = true
	)
	public Boolean developmentMode;

	public AuthenticateHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult<AccountCredentials> execute() throws Exception {
		// Runs before the development mode flag can change, so the url rule uses the flag exactly
		// as given.
		validateUrl();

		// When UrlUtil.isFUrl accepts the url, development mode is cleared, and saveToken then
		// passes false into the TokenContext even though the url was kept.
		if (developmentMode && UrlUtil.isFUrl(url)) {
			developmentMode = false;
		}

		// The flag picks the path; each path runs its own option checks right before doing its
		// work.
		if (saveToken) {
			validateSaveTokenOptions();
			return saveToken();
		} else {
			validateAuthenticateOptions();
			return authenticate();
		}
	}

	private void validateAuthenticateOptions() throws SuiteCloudServiceException {
		validateAccountId();
	}

	private void validateAccountId() throws SuiteCloudServiceException {
		// A plain authenticate derives the account itself, so supplying an account ID is an error.
		if (!StringUtils.isEmpty(accountId)) {
			throw new SuiteCloudServiceException(Messages.msg_account_option_must_not_be_specified);
		}
	}

	private void validateSaveTokenOptions() throws SuiteCloudServiceException {
		validateToken();

	}

	private void validateToken() throws SuiteCloudServiceException {
		// All three values are needed to build the Token and the TokenContext; any empty or
		// missing one stops the save.
		if (StringUtils.isEmpty(accountId) || StringUtils.isEmpty(tokenId) || StringUtils.isEmpty(tokenSecret)) {
			throw new SuiteCloudServiceException(Messages.msg_options_account_token_id_token_secret_must_be_specified);
		}
	}

	/**
	 * Makes url and development mode go together: with the flag a url is required, without it any
	 * non-empty url is refused.
	 */
	private void validateUrl() throws SuiteCloudServiceException {
		if (developmentMode) {
			if (StringUtils.isEmpty(url)) {
				throw new SuiteCloudServiceException(Messages.msg_url_option_must_be_specified);
			}
		} else {
			if (!StringUtils.isEmpty(url)) {
				throw new SuiteCloudServiceException(Messages.msg_url_option_must_not_be_specified);
			}
		}
	}

	private OperationResult<AccountCredentials> saveToken() throws Exception {
		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(), getSecurityTokenManager(), logger);
		Token token = new Token(tokenId, tokenSecret);
		TokenContext context = new TokenContext.Builder()
			.withAuthId(authID)
			.withAccountId(accountId)
			.withUrls(new URLs(url != null ? url : DefaultMolecules.PRODUCTION.url))
			.withToken(token)
			.withDevelopmentMode(developmentMode).build();
		return suiteCloudService.saveToken(context);
	}

	private OperationResult<AccountCredentials> authenticate() throws Exception {
		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(), getSecurityTokenManager(), logger);
		// Local copy shadows the field so the production default does not overwrite the option
		// value.
		String url = this.url != null ? this.url : DefaultMolecules.PRODUCTION.url;
		AuthenticateContext context = new AuthenticateContext(authID, url);
		return suiteCloudService.authenticate(context);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}

	public void setSaveToken(Boolean saveToken) {
		this.saveToken = saveToken;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public void setDevelopmentMode(Boolean developmentMode) {
		this.developmentMode = developmentMode;
	}

}
