/*
 * Revokes a stored token by sending a GET request to the REST revoke endpoint. The URL carries the
 * consumer key chosen by development mode and the token's ID as query parameters. The request is
 * authorized with a header built from the account's ID, email and password and the given role.
 * Each call creates a new HTTP client, with SSL handling decided from the REST URL, and passes a
 * token-endpoint error handler to the request. Any exception is logged at debug level and wrapped
 * in a service exception.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.cli.services.datacenter.DataCenterUrlRetriever;
import com.talbemex.ide.core.error.TokenEndpointErrorHandler;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.IntegrationRecordUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.client.methods.HttpGet;

public class RevokeToken extends AbstractTokenEndpointHttpClient {

    private static final String REST_URL_PATH = "/rest/revoketoken";
    private static final String PARAM_TOKEN = "token";

    /**
     * Token whose ID goes into the revoke URL; set once at construction.
     */
    private Token token;

    public RevokeToken(IAccount account, ISecurityTokenManager securityTokenManager,
                       Token token, DataCenterUrlRetriever dataCenterUrlRetriever) {
        super(account, securityTokenManager, dataCenterUrlRetriever);
        this.token = token;
    }

    public boolean revokeToken(long roleId) throws SuiteCloudServiceException {
        try {
            final HttpGet httpGet =
                    new HttpGet(getTokenRevokeEndpointUrl(account.getRestUrl(), account.isDevelopmentMode()));
            httpGet.setHeader("Authorization", getNlAuthHeader(
                    account.getAccountId(),
                    account.getEmail(),
                    account.getPassword(),
                    roleId));
            // The client field is replaced on every call, before the request is sent.
            httpClient = createHttpClient(isIgnoreSSL(account.getRestUrl()));

            final TokenEndpointErrorHandler errorHandler = new TokenEndpointErrorHandler();

            final String result = requestAndGetResponseAsString(httpGet, errorHandler);
            // Both branches return true, so any call that completes without an exception reports
            // success whatever the body holds.
            if (!StringUtils.isEmpty(result)) {
                return true;
            } else {
                return true;
            }
        } catch (Exception ex) {
            Log.debug(ExceptionUtils.getStackTrace(ex));
            throw new SuiteCloudServiceException(ex);
        }
    }

    /**
     * Produces the endpoint path followed by ?consumerKey=<key for the mode>&token=<token ID>,
     * with the values appended as they are.
     */
    private String getTokenRevokeEndpointUrl(final String restUrl, final boolean developmentMode) {
        final StringBuilder tokenRevokeUrl = new StringBuilder(ProtocolPortSetting.getURLWithPort(restUrl, REST_URL_PATH));
        tokenRevokeUrl.append("?")
                .append("consumerKey")
                .append("=")
                .append(IntegrationRecordUtil.getConsumerKey(developmentMode));
        tokenRevokeUrl.append("&")
                .append(PARAM_TOKEN)
                .append("=")
                .append(token.getTokenId());
        return tokenRevokeUrl.toString();
    }
}
