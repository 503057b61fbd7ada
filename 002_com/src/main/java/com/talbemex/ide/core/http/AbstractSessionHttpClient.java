package com.talbemex.ide.core.http;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.error.HttpRequestErrorHandler;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.util.AccountUtil;
import com.talbemex.ide.util.IntegrationRecordUtil;
import com.talbemex.ide.util.StringUtil;
import com.talbemex.ide.util.UrlUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * Adds token-based OAuth 1.0 signing to every request, using credentials looked up by auth ID.
 */
public abstract class AbstractSessionHttpClient extends AbstractHttpClient {

	// SessionHttpClient private fields
	private final AccountCredentialsService accountCredentialsService;
	private final AccountVerificationService accountVerificationService;

	// Set in initializeHttpClient and setRequestParameters
	private AccountCredentials accountCredentials;
	private Map<String, String[]> requestParameters;

	public AbstractSessionHttpClient(final AccountCredentialsService accountCredentialsService,
			final AccountVerificationService accountVerificationService) {
		this.accountCredentialsService = accountCredentialsService;
		this.accountVerificationService = accountVerificationService;
	}

	@Override
	public Object requestAndGetResponseAsObject(final HttpUriRequest request, final HttpRequestErrorHandler handler, final Class<?> returnType) throws Exception {
		// The header is rebuilt on every call, so each attempt gets a fresh nonce and timestamp.
		request.setHeader("Authorization", getTbaAuthorizationHeader(request));
		return super.requestAndGetResponseAsObject(request, handler, returnType);
	}

	@Override
	public Object requestAndGetResponseAsObject(final HttpUriRequest request) throws Exception {
		// This overload leads back to the three-argument one, which sets the header again with a
		// new nonce; the last value set is the one sent.
		request.setHeader("Authorization", getTbaAuthorizationHeader(request));
		return super.requestAndGetResponseAsObject(request);
	}

	@Override
	public void initializeHttpClient(final String authId) throws Exception {
		// Loads and checks the credentials before building the client, so a failed check leaves
		// the client without an HttpClient.
		accountCredentials = accountCredentialsService.getAccountCredentials(authId);

		accountVerificationService.verifyConnection(accountCredentials);

		// The HTTP client is built for the account's app URL.
		super.initializeHttpClient(accountCredentials.getURLs().getApp());
	}

	public List<NameValuePair> getRequestParameters(final Map<String, String[]> requestParameters) {
		final List<NameValuePair> paramList = new ArrayList<>();
		for (Map.Entry<String, String[]> requestParameter: requestParameters.entrySet()) {
			for (final String value : requestParameter.getValue()) {
				// A null value is sent as an empty string, so the parameter still appears; each
				// array element gives its own pair.
				final String requestParameterValue = value != null ? value : "";
				paramList.add(new BasicNameValuePair(requestParameter.getKey(), requestParameterValue));
			}
		}

		return paramList;
	}

	/**
	 * These parameters go into the OAuth signature, so they must match what is actually sent, or
	 * the signature check fails.
	 */
	public void setRequestParameters(final Map<String, String[]> requestParameters) {
		this.requestParameters = requestParameters;
	}

	public AccountCredentialsService getAccountCredentialsService() {
		return accountCredentialsService;
	}
	
	public AccountVerificationService getAccountVerificationService() {
		return accountVerificationService;
	}

	public AccountCredentials getAccountCredentials() {
		return accountCredentials;
	}

	protected String getTbaAuthorizationHeader(HttpUriRequest request) throws Exception {
		// A missing app URL counts as non-production and picks the non-production consumer key and
		// secret.
		final Boolean isProduction = accountCredentials.getURLs() != null && accountCredentials.getURLs().getApp() != null && UrlUtil.isProductionUrl(accountCredentials.getURLs().getApp());
		final String consumerKey = IntegrationRecordUtil.getConsumerKey(isProduction);
		final String nonce = StringUtil.generateSecureRandomAlphanumericString(20);
		// The OAuth timestamp is in seconds, for example 1700000000123 ms becomes 1700000000.
		final long timestamp = System.currentTimeMillis() / 1000L;

		final String tokenSignature = AccountUtil.getTokenSignature(request, consumerKey, IntegrationRecordUtil.getConsumerSecret(isProduction), accountCredentials.getToken(), nonce, timestamp, requestParameters);

		// Only the signature is URL-encoded; the other values are put in as they are and are
		// expected to need no encoding.
		return "OAuth oauth_consumer_key=\"" + consumerKey + "\"," +
				"oauth_nonce=\"" + nonce + "\"," +
				"oauth_signature=\"" + URLEncoder.encode(tokenSignature, StandardCharsets.UTF_8.toString()) + "\"," +
				"oauth_signature_method=\"HMAC-SHA256\"," +
				"oauth_timestamp=\"" + timestamp + "\"," +
				"oauth_token=\"" + accountCredentials.getToken().getTokenId() + "\"," +
				"oauth_version=\"1.0\"," +
				"realm=\"" + accountCredentials.getAccountInfo().getCompanyId() + "\"";
	}
}
