/*
 * Implements a command that authorizes an account-role combination from a certificate ID and a
 * local private key file, without a browser login. The CLI layer fills the option fields, through
 * the annotations or the setters, before execute runs. execute then picks the domain, packs the
 * five values into an authentication context and hands it to the service. The service result,
 * which carries the account credentials, is returned unchanged. Nothing is validated here, so the
 * mandatory flags on the option annotations are the only declared requirement.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.AuthenticateCIContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

@CliCommand(
	name = "authenticateci",
	integrationModeName = "account:setup:ci",
	loggerName = CommandLoggerName.AUTHENTICATE_CLIENT_CREDENTIALS,
	description = "Grants authorization for SuiteCloud SDK to access NetSuite with an account-role combination. " +
			"It does not require browser-based login to NetSuite.",
	helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_13145638243.html",
	isAccountRequired = false,
	isProjectFolderNeeded = false)
public class AuthenticateCIHandler extends AbstractCommandLineHandler<OperationResult<AccountCredentials>> {

	/**
	 * Domain used whenever the url option is not given.
	 */
	private static final String PRODUCTION_URL = "system.talbemex.com";

	@CliOption(
		opt = "account",
		mandatory = true,
		type = CliOption.Type.SINGLE,
		description = "References the NetSuite account ID.")
	public String accountId;

	@CliOption(
		opt = "authid",
		mandatory = true,
		type = CliOption.Type.SINGLE,
		description = "References the custom alias you give to a specific account-role combination.")
	private String authID;

	@CliOption(
		opt = "certificateid",
		mandatory = true,
		type = CliOption.Type.SINGLE,
		description = "References the certificate ID obtained from NetSuite after uploading the public key file.")
	public String certificateId;

	/**
	 * Optional, unlike the other four options; when it is left null, execute falls back to
	 * PRODUCTION_URL.
	 */
	@CliOption(
		opt = "url",
		type = CliOption.Type.SINGLE,
		description = "References the NetSuite domain of the account you want to use. " +
				"It only needs to be specified if you want to use a customized NetSuite domain.")
	public String url;

	@CliOption(
		opt = "privatekeypath",
		mandatory = true,
		type = CliOption.Type.SINGLE,
		description = "References the local path to the private key file matching the certificate in NetSuite. " +
				"For example: \"d:/path/private-key.pem\".")
	public String privateKeyPath;

	// ==================================================
	// CONSTRUCTOR
	// ==================================================

	public AuthenticateCIHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger) {
		super(suiteCloudService, suiteCloudServiceLogger);
	}

	@Override
	public OperationResult<AccountCredentials> execute() throws Exception {
		// Only null triggers the fallback; an empty string given as the url is passed on as it is.
		String url = this.url != null ? this.url : PRODUCTION_URL;

		// The constructor takes five Strings, so this order (alias, account, certificate, key
		// path, domain) is all that ties each value to its role; a swap would still compile.
		AuthenticateCIContext context = new AuthenticateCIContext(
				authID,
				accountId,
				certificateId,
				privateKeyPath,
				url
		);

		// Any exception from the service leaves execute unchanged, since nothing here catches it.
		return getSuiteCloudService().authenticateCI(context);
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setCertificateId(String certificateId) {
		this.certificateId = certificateId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPrivateKeyPath(String privatekeypath) {
		this.privateKeyPath = privatekeypath;
	}
}
