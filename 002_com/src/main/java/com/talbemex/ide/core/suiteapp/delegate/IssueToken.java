/*
 * Requests an access token for one role. issueToken gets a REST base URL from
 * installIdeIntegrationRecord and sends a GET to /rest/issuetoken. The request carries a consumer
 * key chosen by the account's development mode and an authorization header built from the account
 * id, email, password and role. The JSON response is mapped to a Token. Every failure after the
 * URL is built is logged and rethrown as a SuiteCloudServiceException that wraps the cause.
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
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import org.apache.http.client.methods.HttpGet;

/**
 * Issues a token through the REST issue token endpoint.
 *
 */
public class IssueToken extends AbstractTokenEndpointHttpClient {

    private static final String HTTP_HEADER_NAME_AUTHORIZATION = "Authorization";
    private static final String REST_URL_PATH = "/rest/issuetoken";

    public IssueToken(IAccount account, ISecurityTokenManager securityTokenManager, DataCenterUrlRetriever dataCenterUrlRetriever) {
        super(account, securityTokenManager, dataCenterUrlRetriever);
    }

    public Token issueToken(long roleId) throws SuiteCloudServiceException {
        String restUrl = installIdeIntegrationRecord(roleId);
        final HttpGet get = new HttpGet(getTokenGenerationEndpointUrl(restUrl, account.isDevelopmentMode()));

        try {
            get.setHeader(HTTP_HEADER_NAME_AUTHORIZATION, getNlAuthHeader(account.getAccountId(), account.getEmail(), account.getPassword(), roleId));
            // A new HTTP client is made on each call and stored in the shared field. Certificate
            // checks are ignored only when isIgnoreSSL says so for this URL.
            this.httpClient = createHttpClient(isIgnoreSSL(restUrl));

            TokenEndpointErrorHandler errorHandler = new TokenEndpointErrorHandler();
            String tokenJson = requestAndGetResponseAsString(get, errorHandler);

            return getToken(tokenJson);
        } catch (Exception e) {
            Log.debug(e);
            throw new SuiteCloudServiceException(e);
        }
    }

    /**
     * Newlines are removed and the body is wrapped as the value of a token key so that XStream can
     * read it as a Token; a body {...} becomes {token:{...}}.
     */
    private Token getToken(String tokenEndpointJsonResponse) {
        StringBuilder tokenJson = new StringBuilder("{token:");
        tokenJson.append(tokenEndpointJsonResponse.replaceAll("\n", ""));
        tokenJson.append("}");

        return (Token) XStreamUtil.fromJSON(true, tokenJson.toString(), Token.class);
    }

    private String getTokenGenerationEndpointUrl(String restUrl, boolean developmentMode) {
        String restUrlPath = REST_URL_PATH + "?consumerKey=" + IntegrationRecordUtil.getConsumerKey(developmentMode);
        return ProtocolPortSetting.getURLWithPort(restUrl, restUrlPath);
    }

}
