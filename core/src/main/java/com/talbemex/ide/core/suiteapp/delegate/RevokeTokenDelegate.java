/*
 * Revokes a stored account token on the server and then removes the local credentials for that
 * auth ID. revokeToken prepares the inherited HTTP client and calls revokeTokenFromAccount. That
 * method looks up the REST domain for the account's data center, picks the consumer key by whether
 * the app URL is a production one, and sends a signed GET carrying the consumer key and token ID.
 * revokeToken then logs the result and removes the credentials, and any exception along the way is
 * logged and returned as an error result instead of thrown.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.domain.DatacenterDomainsResponse;
import com.talbemex.ide.core.authentication.service.DatacenterDomainsService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.error.TokenEndpointErrorHandler;
import com.talbemex.ide.core.http.AbstractSessionHttpClient;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.util.IntegrationRecordUtil;
import com.talbemex.ide.util.UrlUtil;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.methods.HttpGet;

public class RevokeTokenDelegate extends AbstractSessionHttpClient {

	private static final String REST_URL_PATH = "/rest/revoketoken";

	private static final String PARAM_TOKEN = "token";

	private final DatacenterDomainsService datacenterDomainsService;

	private SuiteCloudServiceLogger suiteCloudServiceLogger;

	public RevokeTokenDelegate(AccountCredentialsService accountCredentialsService,
							   AccountVerificationService accountVerificationService,
							   DatacenterDomainsService datacenterDomainsService,
							   SuiteCloudServiceLogger suiteCloudServiceLogger) {
		super(accountCredentialsService, accountVerificationService);
		this.datacenterDomainsService = datacenterDomainsService;
		this.suiteCloudServiceLogger = suiteCloudServiceLogger;
	}

	public OperationResult<String> revokeToken(String authId) {
		try {
			// Runs before any request is built or sent.
			initializeHttpClient(authId);

			OperationResult<String> operationResult = revokeTokenFromAccount(authId);
			suiteCloudServiceLogger.logInfo(operationResult.getResultMessage());
			// Reached only when the remote call returned without throwing, so a failed revocation
			// leaves the stored credentials in place.
			getAccountCredentialsService().removeCredentials(authId);

			return operationResult;
		} catch (Exception e) {
			suiteCloudServiceLogger.logError(e.getMessage());
			// Errors from every step, including the domain lookup and the client setup, end up
			// here as a single-message error result.
			return OperationResult.error(Collections.singletonList(e.getMessage()));
		}
	}

	private OperationResult<String> revokeTokenFromAccount(String authId) throws Exception {
		AccountCredentials accountCredentials = getAccountCredentialsService().getAccountCredentials(authId);
		String restDomain = getRestDomain(accountCredentials);
		// False when the credentials carry no URLs or no app URL, in which case getConsumerKey
		// receives false.
		Boolean isProduction = accountCredentials.getURLs() != null && accountCredentials.getURLs().getApp() != null
				&& UrlUtil.isProductionUrl(accountCredentials.getURLs().getApp());
		String consumerKey = IntegrationRecordUtil.getConsumerKey(isProduction);
		String tokenId = accountCredentials.getToken().getTokenId();

		// TreeMap keeps the names in sorted order; the same two values are also placed in the
		// query string below.
		Map<String, String[]> requestParameters = new TreeMap<>();
		requestParameters.put("consumerKey", new String[]{consumerKey});
		requestParameters.put(PARAM_TOKEN, new String[]{tokenId});
		setRequestParameters(requestParameters);

		HttpGet get = new HttpGet(getRevokeTokenEndpointUrl(restDomain, consumerKey, tokenId));
		// The header is computed from the request object after its URL has been set.
		get.setHeader("Authorization", getTbaAuthorizationHeader(get));

		TokenEndpointErrorHandler errorHandler = new TokenEndpointErrorHandler();
		return OperationResult.success(requestAndGetResponseAsString(get, errorHandler),
				Messages.msg_manage_authentication_revoke);
	}

	private String getRestDomain(AccountCredentials accountCredentials) throws Exception {
		DatacenterDomainsResponse domainsResponse = datacenterDomainsService
				.getDatacenterDomains(accountCredentials.getURLs().getApp(), accountCredentials.getAccountInfo()
						.getCompanyId());
		// A failed lookup becomes an exception carrying the service's error text, which
		// revokeToken turns into an error result.
		if (!domainsResponse.isSuccessful()) {
			throw new Exception(domainsResponse.getError());
		}

		return domainsResponse.getDomains().getRestDomain().split("://")[1];
	}

	private String getRevokeTokenEndpointUrl(String restUrl, String consumerKey, String tokenId) {
		// Query order matches the sorted parameter map: consumerKey first, then token.
		return ProtocolPortSetting.getURLWithPort(restUrl, REST_URL_PATH) + "?" + "consumerKey" + "="
				+ consumerKey + "&" + PARAM_TOKEN + "=" + tokenId;
	}
}
