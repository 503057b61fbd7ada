package com.talbemex.ide.core.http;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.error.HttpRequestErrorHandler;
import com.talbemex.ide.core.rest.OAuth2Header;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.server.LoginManager;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.AccountUtil;
import com.talbemex.ide.util.IntegrationRecordUtil;
import com.talbemex.ide.util.StringUtil;
import com.talbemex.ide.util.UrlUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Authorizes every request for an account. Built from an auth ID's stored credentials, requests
 * carry the OAuth 2.0 access token; built from an account and its host, requests are signed with
 * the token (OAuth 1.0) of the account's role, when it has one, or carry its e-mail and password
 * (NLAuth), and the session cookies are kept through the security token manager.
 */
public abstract class AbstractSessionHttpClient extends AbstractHttpClient {

	// SessionHttpClient private fields
	private final AccountCredentialsService accountCredentialsService;
	private final AccountVerificationService accountVerificationService;

	// Set in initializeHttpClient and setRequestParameters
	private AccountCredentials accountCredentials;
	private Map<String, String[]> requestParameters;

	// Account form: host of the account, the account and the store of its session cookies
	protected String host;
	private IAccount account;
	protected ISecurityTokenManager securityTokenManager;

	public AbstractSessionHttpClient(final AccountCredentialsService accountCredentialsService,
			final AccountVerificationService accountVerificationService) {
		this.accountCredentialsService = accountCredentialsService;
		this.accountVerificationService = accountVerificationService;
	}

	public AbstractSessionHttpClient(final String host, final IAccount account,
			final ISecurityTokenManager securityTokenManager) {
		this((AccountCredentialsService) null, (AccountVerificationService) null);
		this.host = host;
		this.account = account;
		this.securityTokenManager = securityTokenManager;
	}

	/**
	 * Opens the HTTP client for the account's host and restores the session cookies saved for it.
	 */
	public void login() throws Exception {
		super.initializeHttpClient(ProtocolPortSetting.getURLWithPort(host));
		final BasicCookieStore cookieStore = new BasicCookieStore();
		if (securityTokenManager != null) {
			createCookieStore(securityTokenManager.loadSecurityToken()).getCookies().forEach(cookieStore::addCookie);
		}
		httpContext.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
	}

	/**
	 * Login for the web-service backed servlets (debugger, IDE servlet): signs in at the account's
	 * web-services login and keeps the session cookies it answers through the security token
	 * manager, where the client browser takes them from.
	 */
	public void wslogin() throws Exception {
		login();
		final HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, LoginManager.LOGIN_URL + account.getAccountId()));
		authorize(post);
		EntityUtils.consumeQuietly(httpClient.execute(post, httpContext).getEntity());
		if (securityTokenManager != null) {
			securityTokenManager.saveSecurityToken(((CookieStore) httpContext.getAttribute(HttpClientContext.COOKIE_STORE))
					.getCookies().stream().map(c -> c.getName() + "=" + c.getValue()).collect(Collectors.joining(";")));
		}
	}

	/**
	 * Ends the session on the server and forgets the saved session cookies; failures are ignored.
	 */
	public void logout() {
		if (httpClient == null) {
			return;
		}
		try {
			final HttpGet get = new HttpGet(ProtocolPortSetting.getURLWithPort(host, LOGOUT_URL));
			authorize(get);
			EntityUtils.consumeQuietly(httpClient.execute(get, httpContext).getEntity());
		} catch (Exception e) {
			// the session ends on the server anyway
		}
		if (securityTokenManager != null) {
			securityTokenManager.deleteSession(account);
		}
	}

	public IAccount getAccount() {
		return account;
	}

	/**
	 * The account's host, without protocol.
	 */
	public String getHost() {
		return host;
	}

	public ISecurityTokenManager getSecurityTokenManager() {
		return securityTokenManager;
	}

	/**
	 * The JSESSIONID cookie of the session, or null before login.
	 */
	public String getJSessionId() {
		return getSessionCookie("JSESSIONID");
	}

	/**
	 * The NS_VER cookie of the session, or null before login.
	 */
	public String getNSVer() {
		return getSessionCookie("NS_VER");
	}

	protected String getSessionCookie(final String name) {
		final Object store = httpContext.getAttribute(HttpClientContext.COOKIE_STORE);
		if (store instanceof CookieStore) {
			for (final Cookie cookie : ((CookieStore) store).getCookies()) {
				if (name.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * The token of the account's role, or null when the role has none or the client was built
	 * from stored credentials.
	 */
	public Token getToken() {
		return account != null && account.getRole() != null ? account.getRole().getToken() : null;
	}

	/**
	 * Sets the Authorization header: the bearer token of the stored credentials, the OAuth 1.0
	 * signature with the role's token, or else the account's e-mail and password (NLAuth). A role
	 * token without a key (cleared) signs nothing.
	 */
	protected void authorize(final HttpUriRequest request) throws Exception {
		if (accountCredentials != null && accountCredentials.token() != null) {
			request.setHeader("Authorization", OAuth2Header.createBearerAuthorizationHeader(accountCredentials));
		} else if (getToken() != null) {
			if (getToken().getTokenKey() != null && !getToken().getTokenKey().isEmpty()) {
				request.setHeader("Authorization", getTbaAuthorizationHeader(request));
			}
		} else if (account != null && account.getPassword() != null) {
			request.setHeader("Authorization", getNlAuthHeader(account));
		}
	}

	@Override
	public Object requestAndGetResponseAsObject(final HttpUriRequest request, final HttpRequestErrorHandler handler, final Class<?> returnType) throws Exception {
		// The header is rebuilt on every call, so each attempt gets a fresh nonce and timestamp.
		authorize(request);
		return super.requestAndGetResponseAsObject(request, handler, returnType);
	}

	@Override
	public Object requestAndGetResponseAsObject(final HttpUriRequest request) throws Exception {
		// This overload leads back to the three-argument one, which sets the header again with a
		// new nonce; the last value set is the one sent.
		authorize(request);
		return super.requestAndGetResponseAsObject(request);
	}

	@Override
	public void initializeHttpClient(final String authId) throws Exception {
		// Loads and checks the credentials before building the client, so a failed check leaves
		// the client without an HttpClient.
		accountCredentials = accountCredentialsService.getAccountCredentials(authId);

		accountVerificationService.verifyConnection(accountCredentials);

		// The HTTP client is built for the account's app URL.
		this.host = accountCredentials.hostInfo().hostName();
		super.initializeHttpClient(ProtocolPortSetting.getURLWithPort(host));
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

	/**
	 * The stored credentials of an auth ID, whose access token then authorizes the requests.
	 */
	public void setAccountCredentials(final AccountCredentials accountCredentials) {
		this.accountCredentials = accountCredentials;
	}

	protected String getTbaAuthorizationHeader(HttpUriRequest request) throws Exception {
		return getTbaAuthorizationHeader(request, host, account.getAccountId(), getToken(), requestParameters);
	}

	/**
	 * The OAuth 1.0 Authorization header of a request to the host, signed with a token of the account
	 * (the realm).
	 */
	static String getTbaAuthorizationHeader(HttpUriRequest request, String host, String accountId, Token token,
			Map<String, String[]> requestParameters) throws Exception {
		// A non-production host picks the non-production consumer key and secret.
		final boolean isProduction = UrlUtil.isProductionUrl(host);
		final String consumerKey = IntegrationRecordUtil.getConsumerKey(isProduction);
		final String nonce = StringUtil.generateSecureRandomAlphanumericString(20);
		// The OAuth timestamp is in seconds, for example 1700000000123 ms becomes 1700000000.
		final long timestamp = System.currentTimeMillis() / 1000L;

		final String tokenSignature = AccountUtil.getTokenSignature(request, consumerKey, IntegrationRecordUtil.getConsumerSecret(isProduction), token, nonce, timestamp, requestParameters);

		// Only the signature is URL-encoded; the other values are put in as they are and are
		// expected to need no encoding.
		return "OAuth oauth_consumer_key=\"" + consumerKey + "\"," +
				"oauth_nonce=\"" + nonce + "\"," +
				"oauth_signature=\"" + URLEncoder.encode(tokenSignature, StandardCharsets.UTF_8.toString()) + "\"," +
				"oauth_signature_method=\"HMAC-SHA256\"," +
				"oauth_timestamp=\"" + timestamp + "\"," +
				"oauth_token=\"" + token.getTokenKey() + "\"," +
				"oauth_version=\"1.0\"," +
				"realm=\"" + accountId + "\"";
	}
}
