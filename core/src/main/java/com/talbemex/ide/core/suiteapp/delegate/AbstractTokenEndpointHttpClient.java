/*
 * Validates an account's credentials and role against the server and returns the account's REST
 * URL, turning known failure messages into coded SuiteAppServiceException instances. The
 * data-center URLs come from a DataCenterUrlRetriever given to the constructor or, when none was
 * given, from the account object itself. The role id passed in is set as the primary role before
 * validation.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.cli.services.datacenter.DataCenterUrl;
import com.talbemex.ide.core.cli.services.datacenter.DataCenterUrlRetriever;
import com.talbemex.ide.core.http.AbstractSessionHttpClient;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.util.AccountUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.Account;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.exception.SuiteAppServiceExceptionErrorCode;

/**
 * Adds account validation on top of the session HTTP client; the NLAuth header is built by
 * AbstractHttpClient.
 */
public class AbstractTokenEndpointHttpClient extends AbstractSessionHttpClient {
	/**
	 * Matched word for word against the exception message, while the other cases match Messages
	 * texts.
	 */
	private static final String SERVER_ERR_MESSAGE_COMPANY_ID_INVALID = "Company Id is invalid";
	/**
	 * Stays null with the two-argument constructor, which makes installIdeIntegrationRecord fall
	 * back to the account's own URL lookup.
	 */
	private DataCenterUrlRetriever dataCenterUrlRetriever;

	public AbstractTokenEndpointHttpClient(IAccount account, //
			ISecurityTokenManager securityTokenManager) {
		super(account.getSystemUrl(), account, securityTokenManager);
	}

	/**
	 * The data-center URLs of the account are then looked up through the given retriever.
	 */
	public AbstractTokenEndpointHttpClient(IAccount account, //
			ISecurityTokenManager securityTokenManager, DataCenterUrlRetriever dataCenterUrlRetriever) {
		this(account, securityTokenManager);
		this.dataCenterUrlRetriever = dataCenterUrlRetriever;
	}

	protected String installIdeIntegrationRecord(long roleId) throws SuiteAppServiceException {
		// The app, web service and REST URLs set below go onto this new Account object.
		Account account = new Account(getAccount());
		try {
			if (dataCenterUrlRetriever != null) {
				DataCenterUrl dataCenterUrl = dataCenterUrlRetriever.getDataCenterUrl(account.getUrl(), account.getAccountId(),
						account.isDevelopmentMode());
				account.setAppUrl(dataCenterUrl.getAppUrl());
				account.setWebServiceUrl(dataCenterUrl.getWebServiceUrl());
				account.setRestUrl(dataCenterUrl.getRestUrl());
			} else {
				account.retrieveDataCenterUrls();
			}
			AccountDetails accountDetails = new AccountDetails(account);
			accountDetails.setPrimaryRoleId(roleId);
			// This is the step expected to fail on bad credentials or roles; on success the REST
			// URL found above is returned.
			AccountUtil.validateAccount(accountDetails);
			return account.getRestUrl();
		} catch (Exception e) {
			Log.debug(e);
			// The message checks run in order and the first match wins; a null message or no match
			// wraps the original exception without one of the specific codes.
			if ((e.getMessage() != null)
					&& (e.getMessage().indexOf(Messages.msg_invalid_login_custom_access_disabled) >= 0)) {
				throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0008, //
						Messages.msg_role_must_have_ws_permission);
			} else if ((e.getMessage() != null)
					&& (e.getMessage().indexOf(Messages.msg_invalid_login_attempt) >= 0)) {
				throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0006, //
						Messages.msg_2fa_role_or_invalid_password);
			} else if ((e.getMessage() != null) && (e.getMessage()
					.indexOf(Messages.msg_role_does_not_give_permission_to_view_page) >= 0)) {
				throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0011, //
						Messages.msg_invalid_role);
			} else if ((e.getMessage() != null) && (e.getMessage()
					.indexOf(Messages.bind(Messages.msg_unknown_host, //
							new String[] { account.getWebServiceUrl() })) >= 0)) {
				throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0012, //
						Messages.msg_invalid_account_specified);
			} else if ((e.getMessage() != null) && (e.getMessage() //
					.indexOf(SERVER_ERR_MESSAGE_COMPANY_ID_INVALID) >= 0)) {
				throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0013, //
						Messages.msg_invalid_user_for_account);
			} else {
				throw new SuiteAppServiceException(e);
			}
		}
	}

}
