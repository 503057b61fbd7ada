/*
 * Revokes an integration token by sending a GET to the account's REST revoke endpoint. The URL
 * carries the integration consumer key and the token key as query parameters. The request is
 * authorized with the header from getNlAuthHeader, built from the account id, email, password and
 * the given role id. Any exception is logged at debug level and wrapped in
 * SuiteAppServiceException.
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
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.http.client.methods.HttpGet;

public class RevokeToken extends AbstractTokenEndpointHttpClient {

	private static final String REST_URL_PATH = "/rest/revoketoken";

	private static final String PARAM_TOKEN = "token";
	
	private Token token;

	public RevokeToken(IAccount account, ISecurityTokenManager securityTokenManager, Token token) {
		super(account, securityTokenManager);
		this.token = token;
	}

	public RevokeToken(IAccount account, ISecurityTokenManager securityTokenManager, Token token,
			DataCenterUrlRetriever dataCenterUrlRetriever) {
		super(account, securityTokenManager, dataCenterUrlRetriever);
		this.token = token;
	}

	/**
	 * Revokes the token; returns true once the request has completed without error.
	 * 
	 * @throws SuiteAppServiceException
	 */
	public boolean revokeToken(long roleId) throws SuiteAppServiceException {
		String restUrl = getAccount().getRestUrl();
		// Fails with a NullPointerException before any request is made if the token passed to the
		// constructor was null, because its key is read while the URL is built.
		HttpGet get = new HttpGet(getTokenRevokeEndpointUrl(restUrl));
		get.setHeader("Authorization", getNlAuthHeader(getAccount().getAccountId(), getAccount().getEmail(),
				getAccount().getPassword(), roleId));

		try {
			// Replaces the inherited httpClient field on every call; isIgnoreSSL decides, for this
			// REST URL, whether SSL checks are skipped.
			httpClient = createHttpClient(isIgnoreSSL(restUrl));
			TokenEndpointErrorHandler errorHandler = new TokenEndpointErrorHandler();
			String result = requestAndGetResponseAsString(get, errorHandler);
			if (!StringUtils.isEmpty(result)) {
				return true;
			}
			return true;
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getFullStackTrace(e));
			throw new SuiteAppServiceException(e);
		}
	}

	private String getTokenRevokeEndpointUrl(String restUrl) {
		StringBuilder tokenRevokeUrl = new StringBuilder(ProtocolPortSetting.getURLWithPort(restUrl, REST_URL_PATH));
		// Builds <restUrl with port>/rest/revoketoken?consumerKey=<key>&token=<tokenKey>, with
		// both values appended as they are.
		tokenRevokeUrl.append("?").append("consumerKey").append("=")
				.append(Settings.getIntegrationConsumerKey());
		tokenRevokeUrl.append("&").append(PARAM_TOKEN).append("=")
				.append(token.getTokenKey());
		return tokenRevokeUrl.toString();
	}
}
