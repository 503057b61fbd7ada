/*
 * Obtains an access token and secret for a role. installIdeIntegrationRecord runs first and yields
 * the REST base URL. A GET to /rest/issuetoken then sends the integration consumer key and an
 * authorization header built from the account id, e-mail, password and role. The JSON reply is
 * parsed into a Token. The HTTP client is rebuilt on each call, with SSL checking decided from the
 * REST URL, and request or parse failures are rewrapped as SuiteAppServiceException.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.cli.services.datacenter.DataCenterUrlRetriever;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.TokenEndpointErrorHandler;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.HttpGet;

public class IssueToken extends AbstractTokenEndpointHttpClient {
	private static final String REST_URL_PATH = "/rest/issuetoken";

	public IssueToken(IAccount account, ISecurityTokenManager securityTokenManager) {
		super(account, securityTokenManager);
	}

	public IssueToken(IAccount account, ISecurityTokenManager securityTokenManager, DataCenterUrlRetriever dataCenterUrlRetriever) {
		super(account, securityTokenManager, dataCenterUrlRetriever);
	}

	/**
	 * Retrieves the access token and the secret key for the given role
	 *
	 * @param roleId
	 * @return the issued token
	 * @throws SuiteAppServiceException
	 */
	public Token issueToken(long roleId) throws SuiteAppServiceException {
		// Install the integration record and get the REST URL
		String restUrl = installIdeIntegrationRecord(roleId);
		// The integration-record step and URL building run before the try, so their exceptions are
		// not caught by the handler below.
		HttpGet get = new HttpGet(getTokenGenerationEndpointUrl(restUrl));

		get.setHeader(HttpHeaders.AUTHORIZATION, getNlAuthHeader(getAccount().getAccountId(), getAccount().getEmail(),
				getAccount().getPassword(), roleId));

		try {
			// This overwrites the inherited httpClient field, so the new client is also the one
			// this instance uses afterwards.
			httpClient = createHttpClient(isIgnoreSSL(restUrl));
			TokenEndpointErrorHandler errorHandler = new TokenEndpointErrorHandler();
			String tokenJson = requestAndGetResponseAsString(get, errorHandler);

			return getToken(tokenJson);
		} catch (Exception e) {
			Log.debug(e);
			throw new SuiteAppServiceException(e);
		}
	}

	/**
	 * The endpoint's JSON is wrapped under a "token" key so XStream can map it to Token. For
	 * example {"a":"b"} becomes {token:{"a":"b"}}; newlines are removed first.
	 */
	private Token getToken(String tokenEndpointJsonResponse) {
		StringBuilder tokenJson = new StringBuilder("{token:");
		tokenJson.append(tokenEndpointJsonResponse.replaceAll("\n", ""));
		tokenJson.append("}");

		return (Token) XStreamUtil.fromJSON(true, tokenJson.toString(), Token.class);

	}

	/**
	 * The consumer key from Settings is appended to the query string as is, without URL encoding.
	 */
	private String getTokenGenerationEndpointUrl(String restUrl) {
		return ProtocolPortSetting.getURLWithPort(restUrl,
				REST_URL_PATH + "?consumerKey=" + Settings.getIntegrationConsumerKey());
	}

}
