package com.talbemex.ide.core.http;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectInfo;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.AccountInfo;
import com.talbemex.ide.core.credentials.HostInfo;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.rest.OAuth2Header;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;
import com.talbemex.suiteapp.exception.InvalidLoginException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the delegates that call an account with the OAuth 2.0 credentials stored under an auth
 * ID. initialize loads the credentials, renews an access token the account no longer accepts and
 * stores the renewed one; every request then carries the access token as a bearer header. A token
 * saved under the auth ID (authenticate -savetoken) signs the requests (OAuth 1.0) instead. Called
 * with no auth ID for an account (the older command line's account options), the requests are
 * signed with its role's token, or carry its e-mail and password (NLAuth) when it has none.
 */
public abstract class AbstractAuthenticatedDelegate extends AbstractHttpClient {

	private final AccountCredentialsService accountCredentialsService;
	private final AccountVerificationService accountVerificationService;
	private final OAuth2Service oAuth2Service;
	private final IntrospectService introspectService;
	private final AccountCredentialsRepository accountCredentialsRepository;

	// Set in initialize
	private AccountCredentials accountCredentials;

	// Account form: the account that acts when no auth ID is given
	private IAccount account;

	protected AbstractAuthenticatedDelegate(final AccountCredentialsService accountCredentialsService,
			final AccountVerificationService accountVerificationService, final OAuth2Service oAuth2Service,
			final IntrospectService introspectService, final AccountCredentialsRepository accountCredentialsRepository) {
		this.accountCredentialsService = accountCredentialsService;
		this.accountVerificationService = accountVerificationService;
		this.oAuth2Service = oAuth2Service;
		this.introspectService = introspectService;
		this.accountCredentialsRepository = accountCredentialsRepository;
	}

	/**
	 * Must run before any request. An access token that fails the check against the account, or
	 * that the account reports inactive, is refreshed once and the credentials are saved again.
	 */
	protected void initialize(final String authId) throws Exception {
		// The account form applies only when authId is empty, an account is set, it has a role,
		// and the role has a token or the account a password; otherwise the stored credentials for
		// authId are loaded, even when authId is empty.
		AccountCredentials credentials = StringUtils.isEmpty(authId) && account != null && account.getRole() != null
				&& (account.getRole().hasToken() || account.getPassword() != null)
				? new AccountCredentials(new AccountInfo(account.getAccountId(), null, account.getRoleId(),
						account.getRole().getName(), null), null, new HostInfo(account.getSystemUrl(), null), null, account,
						account.getRole().getToken())
				: accountCredentialsService.getAccountCredentials(authId);

		// Only OAuth 2.0 credentials are checked and renewed; a token or a password is used as it is
		if (credentials.getToken() != null || credentials.getAccount() != null) {
			this.accountCredentials = credentials;
			initializeHttpClient(ProtocolPortSetting.getURLWithPort(credentials.hostInfo().hostName()));
			return;
		}

		// Stays null when the check throws InvalidLoginException, which sends the token to renewal
		// below.
		IntrospectInfo introspectInfo = null;
		try {
			introspectInfo = accountVerificationService.verifyConnection(credentials);
		} catch (InvalidLoginException e) {
			// an expired token is renewed below; any other failure shows again after the renewal
		}

		if (introspectInfo == null || !introspectInfo.active()) {
			final OAuth2Token newToken = oAuth2Service.refreshAuthorization(authId, credentials);
			credentials = new AccountCredentials(credentials.accountInfo(), newToken, credentials.hostInfo(),
					credentials.certificateInfo());
			// Saved before the second check, so the renewed token is kept even if that check
			// throws.
			accountCredentialsRepository.saveCredentials(authId, credentials);
			// Only an exception from this check stops initialize; accountCredentials then keeps
			// its previous value and no client is initialised.
			accountVerificationService.verifyConnection(credentials);
		}

		this.accountCredentials = credentials;
		initializeHttpClient(ProtocolPortSetting.getURLWithPort(credentials.hostInfo().hostName()));
	}

	@Override
	protected HttpResponse executeRequest(final HttpUriRequest request) throws Exception {
		// accountCredentials is null until initialize succeeds, so a request sent before that
		// fails here.
		final IAccount user = accountCredentials.getAccount();
		// A stored OAuth 1.0 token comes first, then an account's e-mail and password, then the
		// bearer access token.
		request.setHeader("Authorization", accountCredentials.getToken() != null
				? AbstractSessionHttpClient.getTbaAuthorizationHeader(request, accountCredentials.hostInfo().hostName(),
						accountCredentials.accountInfo().companyId(), accountCredentials.getToken(), getFormParameters(request))
				: user != null
				? getNlAuthHeader(user)
				: OAuth2Header.createBearerAuthorizationHeader(accountCredentials));
		return super.executeRequest(request);
	}

	/**
	 * The form parameters of a URL-encoded request body, which the OAuth 1.0 signature covers; none
	 * for other requests.
	 */
	private static Map<String, String[]> getFormParameters(final HttpUriRequest request) throws Exception {
		// A TreeMap keeps parameter names sorted; a repeated name collects its values in body
		// order, e.g. a=1&b=2&a=3 gives a=[1, 3] and b=[2].
		final Map<String, String[]> parameters = new TreeMap<>();
		final HttpEntity entity = request instanceof HttpEntityEnclosingRequest ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
		// Only bodies with the form URL-encoded content type are parsed; any other request adds no
		// parameters to the signature.
		if (entity != null && URLEncodedUtils.isEncoded(entity)) {
			for (final NameValuePair pair : URLEncodedUtils.parse(entity)) {
				// Grows the array by one per value; a new name starts from an empty array.
				final String[] values = parameters.getOrDefault(pair.getName(), new String[0]);
				final String[] more = Arrays.copyOf(values, values.length + 1);
				more[values.length] = pair.getValue();
				parameters.put(pair.getName(), more);
			}
		}
		return parameters;
	}

	/**
	 * Null until initialize succeeds.
	 */
	public AccountCredentials getAccountCredentials() {
		return accountCredentials;
	}

	/**
	 * The account that acts, with its role's token or its password, when initialize gets no auth
	 * ID; null for none.
	 */
	public void setAccount(final IAccount account) {
		this.account = account;
	}

	public AccountCredentialsService getAccountCredentialsService() {
		return accountCredentialsService;
	}

	public IntrospectService getIntrospectService() {
		return introspectService;
	}

	/**
	 * One name-value pair for each value of each parameter; a null value is sent as an empty string.
	 */
	protected List<NameValuePair> getRequestParameters(final Map<String, String[]> requestParameters) {
		// For example, {"x": ["1", null]} gives x=1 and x=""; a parameter with an empty array adds
		// nothing.
		final List<NameValuePair> paramList = new ArrayList<>();
		for (final Map.Entry<String, String[]> requestParameter : requestParameters.entrySet()) {
			for (final String value : requestParameter.getValue()) {
				paramList.add(new BasicNameValuePair(requestParameter.getKey(), value != null ? value : ""));
			}
		}
		return paramList;
	}
}
