/*
 * Drives a three-step token exchange against an account host: issuing a request token, opening the
 * browser so the user can authorize it, and trading it for an access token. Both issuing methods
 * build a signed OAuthHeader from consumer credentials, a fresh 20-character nonce and a timestamp
 * in seconds. They then share getOAuthResponse, which serializes the header, posts it through
 * OAuthClient and parses the reply. issueAccessToken signs with a request token and its verifier,
 * where issueRequestToken sends a callback URL instead.
 */
package com.talbemex.ide.core.authentication.service;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.authentication.OAuthClient;
import com.talbemex.ide.core.authentication.OAuthHeaderTransformer;
import com.talbemex.ide.core.authentication.domain.IssueAccessTokenRequest;
import com.talbemex.ide.core.authentication.service.transformer.OAuthResponseTransformer;
import com.talbemex.ide.core.rest.OAuthHeader;
import com.talbemex.ide.core.rest.OAuthResponse;
import com.talbemex.ide.util.StringUtil;
import com.talbemex.suiteapp.context.AuthorizeRequestTokenContext;
import com.talbemex.suiteapp.context.IssueAccessTokenContext;
import com.talbemex.suiteapp.context.IssueRequestTokenContext;

import java.awt.Desktop;
import java.net.URI;

import org.apache.commons.lang3.SystemUtils;
import org.apache.http.HttpResponse;

public class OAuthTokenServiceImpl implements OAuthTokenService {

    /**
     * Produces one name=value pair, so token key abc gives oauth_token=abc; no ampersand is added,
     * so only one parameter fits.
     */
    private static final String QUERY_TEMPLATE = "%s=%s";

    /**
     * Collaborators injected through the constructor; getOAuthResponse uses all three in a fixed
     * order: header transformer, then client, then response transformer.
     */
    private final OAuthClient oAuthClient;
    private final OAuthHeaderTransformer oAuthHeaderTransformer;

    private final OAuthResponseTransformer oAuthResponseTransformer;

    public OAuthTokenServiceImpl(final OAuthClient oAuthClient,
                                 final OAuthHeaderTransformer oAuthHeaderTransformer, final OAuthResponseTransformer oAuthResponseTransformer) {
        this.oAuthClient = oAuthClient;
        this.oAuthHeaderTransformer = oAuthHeaderTransformer;
        this.oAuthResponseTransformer = oAuthResponseTransformer;
    }

    @Override
    public OAuthResponse issueRequestToken(final IssueRequestTokenContext issueRequestTokenContext) throws Exception {
        // Appends the request-token path to the context URL, with protocol and port resolved by
        // ProtocolPortSetting; the same string goes into the signed header and is the POST target.
        final String fullUrl = ProtocolPortSetting.getURLWithPort(issueRequestTokenContext.getUrl(), "/rest/requesttoken");

        // OAuth timestamps are whole seconds, so milliseconds are integer-divided: 12,345 ms
        // becomes 12.
        final long timestampInSeconds = System.currentTimeMillis() / 1000L;

        // A request-token header carries consumer credentials, nonce, timestamp and callback URL
        // but no token or verifier; a new 20-character nonce is drawn on every call.
        final OAuthHeader oAuthHeader = new OAuthHeader.Builder()
                .withMethod("POST")
                .withUrl(fullUrl)
                .withConsumerKey(issueRequestTokenContext.getConsumerKey())
                .withConsumerSecret(issueRequestTokenContext.getConsumerSecret())
                .withNonce(StringUtil.generateSecureRandomAlphanumericString(20))
                .withTimestamp(timestampInSeconds)
                .withCallbackUrl(issueRequestTokenContext.getCallbackUrl())
                .buildRequestTokenHeader();

        return getOAuthResponse(fullUrl, oAuthHeader);
    }

    @Override
    public void authorizeRequestToken(final AuthorizeRequestTokenContext authorizeRequestTokenContext) throws Exception {
        // When the platform cannot browse, a RuntimeException with the
        // msg_oauth_browser_not_supported text is thrown; this check applies on Linux too, even
        // though Linux then uses xdg-open rather than Desktop.browse.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop()
                .isSupported(Desktop.Action.BROWSE)) {
            final String query = String.format(QUERY_TEMPLATE, "oauth_token", authorizeRequestTokenContext.getTokenKey());
            // The multi-argument URI constructor quotes illegal characters in the query, so the
            // token key is escaped once here. Protocol and port come from ProtocolPortSetting.
            final URI host = new URI(ProtocolPortSetting.getURLWithPort(authorizeRequestTokenContext.getUrl()));
            // Keeps only the scheme and raw authority of the configured URL, dropping any path or
            // query it had, then sets the authorize page path with oauth_token as the only query
            // parameter.
            final URI uri = new URI(host.getScheme(), host.getRawAuthority(), "/app/login/secure/authorizetoken.nl",
                    query, null);

            // On Linux the URL is handed to xdg-open as a new process, which is started and not
            // waited on.
            if (SystemUtils.IS_OS_LINUX) {
                final Runtime runtime = Runtime.getRuntime();
                runtime.exec("xdg-open " + uri.toURL());
            } else {
                Desktop.getDesktop().browse(uri);
            }
        } else {
            throw new RuntimeException(Messages.msg_oauth_browser_not_supported);
        }
    }

    @Override
    public OAuthResponse issueAccessToken(final IssueAccessTokenContext issueAccessTokenContext) throws Exception {
        final IssueAccessTokenRequest issueAccessTokenRequest = issueAccessTokenContext.getIssueAccessTokenRequest();

        // The target URL, account ID and request token come from the request object inside the
        // context, while the consumer credentials come from the context itself.
        final String fullUrl = ProtocolPortSetting.getURLWithPort(issueAccessTokenRequest.getUrl(), "/rest/accesstoken");

        final long timestampInSeconds = System.currentTimeMillis() / 1000L;

        // The access-token header adds the account ID, the request token's ID and secret, and the
        // verifier, and carries no callback URL.
        final OAuthHeader oAuthHeader = new OAuthHeader.Builder()
                .withMethod("POST")
                .withUrl(fullUrl)
                .withAccountId(issueAccessTokenRequest.getAccountId())
                .withConsumerKey(issueAccessTokenContext.getConsumerKey())
                .withConsumerSecret(issueAccessTokenContext.getConsumerSecret())
                .withNonce(StringUtil.generateSecureRandomAlphanumericString(20))
                .withTimestamp(timestampInSeconds)
                .withTokenKey(issueAccessTokenRequest.getRequestToken()
                        .getTokenId())
                .withTokenSecret(issueAccessTokenRequest.getRequestToken()
                        .getTokenSecret())
                .withVerifier(issueAccessTokenRequest.getRequestTokenVerifier())
                .buildAccessTokenHeader();

        return getOAuthResponse(fullUrl, oAuthHeader);
    }

    /**
     * Shared by both issuing methods: turns the header object into its string form, POSTs it to
     * url, and converts the HTTP reply into an OAuthResponse that holds either an error or the
     * parsed token.
     */
    private OAuthResponse getOAuthResponse(final String url, final OAuthHeader oAuthHeader) throws Exception {
        final String header = oAuthHeaderTransformer.transform(oAuthHeader);
        final HttpResponse httpResponse = oAuthClient.post(url, header);
        return oAuthResponseTransformer.toOAuthResponse(url, httpResponse);
    }
}
