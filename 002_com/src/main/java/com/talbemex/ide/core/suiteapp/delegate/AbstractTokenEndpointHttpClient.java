/*
 * Resolves the data-center endpoints for the client's account, then validates credentials against
 * the chosen role, and turns known failure messages into coded SuiteCloudServiceExceptions.
 * installIdeIntegrationRecord works on an Account built from the inherited account field, so the
 * endpoints it resolves are set on that object. getNlAuthHeader separately builds an authorization
 * header value from raw credentials.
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
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceExceptionErrorCode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AbstractTokenEndpointHttpClient extends AbstractSessionHttpClient {

    private static final String SERVER_ERR_MESSAGE_COMPANY_ID_INVALID = "Company Id is invalid";
    /**
     * Set once in the constructor and used only by installIdeIntegrationRecord to look up the
     * account's data-center URLs.
     */
    private DataCenterUrlRetriever dataCenterUrlRetriever;

    public AbstractTokenEndpointHttpClient(final IAccount account, final ISecurityTokenManager securityTokenManager, final DataCenterUrlRetriever dataCenterUrlRetriever) {
        // The account's app URL is the base URL handed to the session client.
        super(account.getAppUrl(), account, securityTokenManager);
        this.dataCenterUrlRetriever = dataCenterUrlRetriever;
    }

    protected String installIdeIntegrationRecord(final long roleId) throws SuiteCloudServiceException {
        final Account account = new Account(this.account);
        try {
            final DataCenterUrl dataCenterUrl = this.dataCenterUrlRetriever.getDataCenterUrl(account.getUrl(), account.getAccountId(), account.isDevelopmentMode());
            // The data-center app, web service and REST URLs replace the account's own URLs before
            // validation, so validation runs against the resolved endpoints.
            account.setAppUrl(dataCenterUrl.getAppUrl());
            account.setWebServiceUrl(dataCenterUrl.getWebServiceUrl());
            account.setRestUrl(dataCenterUrl.getRestUrl());
            AccountDetails accountDetails = new AccountDetails(account);
            // The role is set before validateAccount, so validation checks the credentials under
            // this role.
            accountDetails.setPrimaryRoleId(roleId);
            AccountUtil.validateAccount(accountDetails);
            return account.getRestUrl();
        } catch (final Exception e) {
            // Checks run in order and the first matching message wins, so a message containing
            // both the custom-access-disabled and invalid-login texts maps to SAS0008.
            Log.debug(e);
            if (e.getMessage() != null && e.getMessage().contains(Messages.msg_invalid_login_custom_access_disabled)) {
                throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0008, Messages.msg_role_must_have_ws_permission);
            }
            if (e.getMessage() != null && e.getMessage().contains(Messages.msg_invalid_login_attempt)) {
                throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0006, Messages.msg_2fa_role_or_invalid_password);
            }
            if (e.getMessage() != null && e.getMessage().contains(Messages.msg_role_does_not_give_permission_to_view_page)) {
                throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0011, Messages.msg_invalid_role);
            }
            // The unknown-host text is bound with the account's web service URL as it stands when
            // the failure happens, which is the resolved one only if the lookup succeeded.
            if (e.getMessage() != null && e.getMessage().contains(Messages.bind(Messages.msg_unknown_host, new String[] { account.getWebServiceUrl() }))) {
                throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0012, Messages.msg_invalid_account_specified);
            }
            if (e.getMessage() != null && e.getMessage().contains(SERVER_ERR_MESSAGE_COMPANY_ID_INVALID)) {
                throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0013, Messages.msg_invalid_user_for_account);
            }
            // Any message that matches no known text, including a null message, is wrapped
            // unchanged.
            throw new SuiteCloudServiceException(e);
        }
    }

    protected String getNlAuthHeader(String accountId, String email, String password, long roleId) throws UnsupportedEncodingException {
        return "NLAuth " +
                "nlauth_account=" + accountId +
                ",nlauth_role=" + roleId +
                ",nlauth_email=" + URLEncoder.encode(email, StandardCharsets.UTF_8.name()) +
                ",nlauth_signature=" + URLEncoder.encode(password, StandardCharsets.UTF_8.name());
    }

    public DataCenterUrlRetriever getDataCenterUrlRetriever() {
        return dataCenterUrlRetriever;
    }

}
