/*
 * Implements the browser-based authorization command: it takes an alias for an account-role
 * combination and an optional domain, builds an authentication context and returns whatever the
 * service's authenticate call yields. The command and both of its options are flagged as
 * unavailable in integration mode. No account or project folder is required before it runs.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.AuthenticateContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

@CliCommand(
	name = "authenticate",
	loggerName = CommandLoggerName.AUTHENTICATE,
	description = "Grants authorization for SuiteCloud SDK to access NetSuite with an account-role combination. " +
			"It requires browser-based login to NetSuite.",
	helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_157052592790.html",
	isAccountRequired = false,
	isProjectFolderNeeded = false,
	availableInIntegrationMode = false)
public class AuthenticateHandler extends AbstractCommandLineHandler<OperationResult<AccountCredentials>> {

	private static final String PRODUCTION_URL = "system.talbemex.com";

	@CliOption(
			opt = "authid",
			mandatory = true,
			type = CliOption.Type.SINGLE,
			description = "References the custom alias you give to a specific account-role combination.",
			availableInIntegrationMode = false)
	private String authID;

	@CliOption(
		opt = "url",
		type = CliOption.Type.SINGLE,
		description = "References the NetSuite domain of the account you want to use. " +
				"It only needs to be specified if you want to use a customized NetSuite domain.",
		availableInIntegrationMode = false)
	public String url;

	// ==================================================
	// CONSTRUCTOR
	// ==================================================

	public AuthenticateHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger) {
		super(suiteCloudService, suiteCloudServiceLogger);
	}

	@Override
	public OperationResult<AccountCredentials> execute() throws Exception {
		// Only a null url falls back to PRODUCTION_URL; for example, running with just the authid
		// option sends the alias together with that default domain.
		String url = this.url != null ? this.url : PRODUCTION_URL;
		AuthenticateContext context = new AuthenticateContext(authID, url);
		// The result and its credentials are passed back unchanged; there is no logging or
		// checking here.
		return getSuiteCloudService().authenticate(context);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}
}
