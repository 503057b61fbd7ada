/*
 * Runs a three-legged OAuth login and stores the resulting credentials under the caller's auth id.
 * A local verifier server is started to receive the redirect. A request token is issued and sent
 * for authorization, and the redirect parameters are checked. The account id from that redirect
 * selects an account-specific domain, which is then used to get the access token and the token
 * info. Each helper turns a failed service response into an Exception carrying a message.
 * authenticate converts those exceptions into an error result and always stops the verifier
 * server.
 */
package com.talbemex.ide.core.suiteapp.delegate.authentication;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.authentication.domain.DatacenterDomainsResponse;
import com.talbemex.ide.core.authentication.domain.IssueAccessTokenRequest;
import com.talbemex.ide.core.authentication.domain.TokenInfoRequest;
import com.talbemex.ide.core.authentication.server.RequestTokenVerifierServer;
import com.talbemex.ide.core.authentication.service.DatacenterDomainsService;
import com.talbemex.ide.core.authentication.service.OAuthTokenService;
import com.talbemex.ide.core.authentication.service.tokeninfo.TokenInfoService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.AccountInfo;
import com.talbemex.ide.core.credentials.URLs;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.rest.OAuthResponse;
import com.talbemex.ide.core.rest.RestEndpointResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.IntegrationRecordUtil;
import com.talbemex.ide.util.UrlUtil;
import com.talbemex.suiteapp.context.AuthenticationContext;
import com.talbemex.suiteapp.context.AuthorizeRequestTokenContext;
import com.talbemex.suiteapp.context.IssueAccessTokenContext;
import com.talbemex.suiteapp.context.IssueRequestTokenContext;
import com.talbemex.suiteapp.exception.AccountCredentialsException;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AuthenticationDelegate extends AbstractAuthenticationDelegate {

    private final AccountCredentialsRepository accountCredentialsRepository;
    private final OAuthTokenService oAuthTokenService;
    private final TokenInfoService tokenInfoService;
    private final RequestTokenVerifierServer requestTokenVerifierServer;
    private final DatacenterDomainsService datacenterDomainsService;

    public AuthenticationDelegate(AccountCredentialsRepository accountCredentialsRepository,
                                  OAuthTokenService oAuthTokenService,
                                  TokenInfoService tokenInfoService,
                                  RequestTokenVerifierServer requestTokenVerifierServer,
                                  DatacenterDomainsService datacenterDomainsService) {
        this.accountCredentialsRepository = accountCredentialsRepository;
        this.oAuthTokenService = oAuthTokenService;
        this.tokenInfoService = tokenInfoService;
        this.requestTokenVerifierServer = requestTokenVerifierServer;
        this.datacenterDomainsService = datacenterDomainsService;
    }

    /**
     * <ul>
     *     <li>Gets an unauthorized request token using {@link OAuthTokenService}</li>
     *     <li>Asks the user to authorize the token</li>
     *     <li>Gets an access token with request token's data</li>
     *     <li>Loads a token info using the access token's data</li>
     *     <li>Saves the new credentials</li>
     * </ul>
     */
    public OperationResult<AccountCredentials> authenticate(AuthenticationContext authenticationContext) {
        try {
            // Auth ids must be unique. A repeated id is rejected before any network call, and the
            // finally block still runs on this return.
            if (accountCredentialsRepository.listCredentials().containsKey(authenticationContext.getAuthId())) {
                return buildErrorResult(Messages.msg_oauth_authid_repeated);
            }

            // The returned URL becomes the OAuth callback, so the server must be started before
            // the request token is issued.
            final String callbackUrl = requestTokenVerifierServer.start();

            final OAuthResponse requestTokenResponse = getUnauthorizedRequestToken(authenticationContext.getUrl(), callbackUrl);

            // The same Token returned by the request token response is passed on, because its id
            // must later match the one echoed in the redirect.
            final Token requestToken = authorizeRequestToken(authenticationContext.getUrl(), requestTokenResponse.getToken());

            // 3-legged OAuth: Wait until the verifier token is received
            final Map<String, String> verifierResponse = requestTokenVerifierServer.pollWithTimeout();
            // Checks the token before its verifier and company values are used.
            verifyRequestToken(requestToken, verifierResponse);

            final String requestTokenVerifier = verifierResponse.get("oauth_verifier");
            // The account id from the redirect drives the domain lookup, the access token request,
            // the token info call and the stored URLs.
            final String accountId = verifierResponse.get("company");

            // After company is retrieved, use the account-specific domain from the datacenter domains response
            final String domain = getAccountSpecificURL(authenticationContext.getUrl(), accountId);

            // The access token is requested against the account-specific domain, not the URL given
            // in the context.
            final OAuthResponse accessTokenResponse =
                    getAccessTokenFromRequestToken(requestToken, requestTokenVerifier, accountId, domain);

            getSuiteCloudServiceLogger().logInfo(Messages.msg_credentials_tba_issued);

            final RestEndpointResult<AccountInfo> tokenInfoResult =
                    getAccountInformationFromRestTokeninfo(accountId, domain, accessTokenResponse);

            final AccountInfo accountInfo = tokenInfoResult.getData();
            // Credentials are saved only after token info succeeds, so a failure earlier in the
            // flow stores nothing.
            final AccountCredentials credentials = saveOAuthToken(authenticationContext, accountInfo, accessTokenResponse, domain);

            final String successMessage = Messages.bind(Messages.msg_oauth_tba_saved,
                    new String[]{accountInfo.getCompanyName(), accountInfo.getRoleName()});

            getSuiteCloudServiceLogger().logInfo(successMessage);
            return OperationResult.success(credentials, successMessage);
        } catch (Exception e) {
            // Any exception from the steps above, including the messages built by the helpers,
            // becomes an error result. A null message becomes an empty string.
            return buildErrorResult(StringUtils.defaultString(e.getMessage()));
        } finally {
            // Stops the local verifier server
            requestTokenVerifierServer.stop();
        }
    }

    /**
     * The token id is checked first. A mismatched or absent "oauth_token" therefore reports the
     * close-tab error even if the verifier is also missing. Only a matching id with an empty or
     * absent verifier reports denial.
     */
    private void verifyRequestToken(Token requestToken, Map<String, String> verifierResponse) throws Exception {
        final String requestTokenVerifier = verifierResponse.get("oauth_verifier");
        final String verifierResponseTokenID = verifierResponse.get("oauth_token");
        if (!requestToken.getTokenId().equals(verifierResponseTokenID)) {
            throw new Exception(Messages.msg_oauth_close_tab_error);
        } else if (StringUtils.isEmpty(requestTokenVerifier)) {  // A missing verifier means access was denied
            throw new Exception(Messages.msg_oauth_denied_error);
        }
    }

    private String getAccountSpecificURL(String url, String accountId) throws Exception {
        // A failed lookup becomes an exception whose message is the generic OAuth error plus any
        // details; a successful lookup returns the domain without its protocol.
        final DatacenterDomainsResponse domainsResponse = datacenterDomainsService.getDatacenterDomains(url, accountId);
        if (!domainsResponse.isSuccessful()) {
            final String error = appendDetailsToError(Messages.msg_oauth_generic_error, domainsResponse.getError());
            throw new Exception(error);
        }

        return stripProtocolFromURL(domainsResponse);
    }

    private OAuthResponse getUnauthorizedRequestToken(final String url, final String callbackUrl) throws Exception {

        // Production URLs select a different consumer key and secret pair; the same check is
        // repeated on the resolved domain when the access token is issued.
        final boolean isProduction = UrlUtil.isProductionUrl(url);

        final IssueRequestTokenContext issueRequestTokenContext = new IssueRequestTokenContext.Builder()
                .withUrl(url)
                .withCallbackUrl(callbackUrl)
                .withConsumerKey(IntegrationRecordUtil.getConsumerKey(isProduction))
                .withConsumerSecret(IntegrationRecordUtil.getConsumerSecret(isProduction))
                .build();

        // An unsuccessful response is turned into an exception carrying the generic error plus the
        // response's error details.
        final OAuthResponse requestTokenResponse = oAuthTokenService.issueRequestToken(issueRequestTokenContext);
        if (!requestTokenResponse.isSuccessful()) {
            final String error = appendDetailsToError(Messages.msg_oauth_generic_error, requestTokenResponse.getError());
            throw new Exception(error);
        }

        return requestTokenResponse;
    }

    private Token authorizeRequestToken(String url, Token requestToken) throws Exception {

        final AuthorizeRequestTokenContext authorizeRequestTokenContext = new AuthorizeRequestTokenContext.Builder()
                .withUrl(url)
                .withTokenKey(requestToken.getTokenId())
                .build();

        // The service call's return value is not used; the method hands back the token it
        // received.
        oAuthTokenService.authorizeRequestToken(authorizeRequestTokenContext);
        return requestToken;
    }

    private OAuthResponse getAccessTokenFromRequestToken(Token requestToken, String requestTokenVerifier, String accountId, String domain) throws Exception {

        // Combines the account id, domain, request token and verifier from the redirect into one
        // access token request.
        final IssueAccessTokenRequest issueAccessTokenRequest = new IssueAccessTokenRequest(accountId, domain, requestToken, requestTokenVerifier);
        // Production is decided from the account-specific domain here, not from the original URL.
        final boolean isProduction = UrlUtil.isProductionUrl(domain);

        final IssueAccessTokenContext issueAccessTokenContext = new IssueAccessTokenContext.Builder()
                .withIssueAccessTokenRequest(issueAccessTokenRequest)
                .withConsumerKey(IntegrationRecordUtil.getConsumerKey(isProduction))
                .withConsumerSecret(IntegrationRecordUtil.getConsumerSecret(isProduction))
                .build();

        final OAuthResponse accessTokenResponse = oAuthTokenService.issueAccessToken(issueAccessTokenContext);
        if (!accessTokenResponse.isSuccessful()) {
            final String error = appendDetailsToError(Messages.msg_oauth_generic_error, accessTokenResponse.getError());
            throw new Exception(error);
        }

        return accessTokenResponse;
    }

    // Gets account information from rest-tokeninfo endpoint
    private RestEndpointResult<AccountInfo> getAccountInformationFromRestTokeninfo(String accountId, String domain, OAuthResponse accessTokenResponse) throws Exception {

        // Token info is fetched with the newly issued access token, so its account data describes
        // the account and role that token was granted for.
        final TokenInfoRequest request = new TokenInfoRequest(domain, accountId, accessTokenResponse.getToken());
        final RestEndpointResult<AccountInfo> tokenInfoResult = tokenInfoService.getTokenInfo(request);
        if (!tokenInfoResult.isSuccessful()) {
            final String error = appendDetailsToError(Messages.msg_oauth_generic_error, tokenInfoResult.getError());
            throw new Exception(error);
        }

        return tokenInfoResult;
    }

    // Saves OAuth tokens issued
    private AccountCredentials saveOAuthToken(AuthenticationContext ctx, AccountInfo accountInfo, OAuthResponse accessTokenResponse, String domain) throws AccountCredentialsException {

        // The stored URLs are built from the account-specific domain, not from the URL the user
        // first entered.
        final AccountCredentials credentials = new AccountCredentials(accountInfo, accessTokenResponse.getToken(), new URLs(domain));
        accountCredentialsRepository.saveCredentials(ctx.getAuthId(), credentials);

        return credentials;
    }
}
