/*
 * Requests an OAuth 2.0 token through the client-credentials grant with a JWT client assertion. It
 * builds the form parameters, posts them to the fixed token path on the account's host, and turns
 * the response into a token or a ClientCredentialsException. The assertion comes from the injected
 * JWTAssertion, the HTTP call from OAuth2Client, and the parsing from OAuth2ResponseTransformer.
 */
package com.talbemex.ide.core.authentication.service;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.authentication.ClientCredentialsException;
import com.talbemex.ide.core.authentication.OAuth2Client;
import com.talbemex.ide.core.authentication.service.JWT.JWTAssertion;
import com.talbemex.ide.core.authentication.service.transformer.OAuth2ResponseTransformer;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyConfigurationException;
import com.talbemex.ide.core.rest.OAuth2Response;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;
import com.talbemex.suiteapp.context.AuthenticateClientCredentialsContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;

public final class ClientCredentialsRequestService {

    private final OAuth2Client oAuth2Client;
    private final OAuth2ResponseTransformer oAuth2ResponseTransformer;
    private final JWTAssertion jwtAssertion;

    public ClientCredentialsRequestService(OAuth2Client oAuthClient,
                                           OAuth2ResponseTransformer oAuth2ResponseTransformer,
                                           JWTAssertion jwtAssertion) {
        this.oAuth2Client = oAuthClient;
        this.oAuth2ResponseTransformer = oAuth2ResponseTransformer;
        this.jwtAssertion = jwtAssertion;
    }

    /**
     * Transport, key store and TLS setup failures become ClientCredentialsException;
     * SuiteCloudServiceException from building the parameters and proxy configuration errors pass
     * through unchanged.
     */
    public OAuth2Token requestClientCredentialsToken(AuthenticateClientCredentialsContext authenticateClientCredentialsContext)
            throws ClientCredentialsException, SuiteCloudServiceException, SuiteCloudProxyConfigurationException {

        try {
            Map<String, String> dataJwt = buildClientCredentialsParams(authenticateClientCredentialsContext);
            Map<String, String> headers = new HashMap<>();
            // The header declares the parameter map as a URL-encoded form body.
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            // ProtocolPortSetting supplies the scheme and port around the context URL and the
            // fixed token path.
            String url = ProtocolPortSetting.getURLWithPort(authenticateClientCredentialsContext.url(), "/services/rest/auth/oauth2/v1/token");
            HttpResponse httpResponse = oAuth2Client.post(url, headers, dataJwt);
            return handleHttpResponse(url, httpResponse, authenticateClientCredentialsContext);

        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            // Only this exact certificate-path failure message is mapped to the generic
            // server-error text; any other failure is wrapped with its original exception as the
            // cause.
            if (e instanceof SSLHandshakeException
                    && e.getMessage().equals("PKIX path building failed: sun.security.provider.certpath.SunCertPathBuilderException: unable to find valid certification path to requested target")) {
                throw new ClientCredentialsException(Messages.msg_oauth_clientcredentials_server_error_generic);
            } else {
                throw new ClientCredentialsException(e);
            }
        }
    }

    private Map<String, String> buildClientCredentialsParams(AuthenticateClientCredentialsContext context) throws SuiteCloudServiceException {
        Map<String, String> dataJwt = new HashMap<>();
        dataJwt.put("grant_type", "client_credentials");
        // A fixed URN that tells the token endpoint the client_assertion value is a JWT bearer
        // assertion.
        dataJwt.put("client_assertion_type", "urn:ietf:params:oauth:client-assertion-type:jwt-bearer");
        dataJwt.put("client_assertion", jwtAssertion.build(context)); //JWT
        // The c parameter is sent only for a non-blank account ID, so an ID of only spaces is left
        // out; the account ID must be non-null.
        if (!context.accountId().isBlank()) {
            dataJwt.put("c", context.accountId());
        }

        return dataJwt;
    }

    private OAuth2Token handleHttpResponse(String uri, HttpResponse httpResponse, AuthenticateClientCredentialsContext context) throws IOException, ClientCredentialsException {
        // The transformer receives the requested URL together with the raw response and yields
        // either an error code or a token.
        OAuth2Response oAuthResponse = oAuth2ResponseTransformer.toOAuthResponse( uri,  httpResponse);

        if (!oAuthResponse.isSuccessful()) {
            // Known error codes are turned into localized messages. For example, invalid_client
            // reports both the certificate ID and the account ID, invalid_grant reports only the
            // certificate ID, and any unlisted code is passed through as its raw error string.
            String error = switch (oAuthResponse.getError()) {
                case "invalid_client" -> Messages.bind(
                        Messages.msg_oauth_clientcredentials_error_certificate_id,
                        new String[]{context.certificateId(), context.accountId()}
                );
                case "invalid_grant" -> Messages.bind(
                        Messages.msg_oauth_error_pk_incorrect_certificate,
                        new String[]{context.certificateId()}
                );
                case "server_error" -> Messages.msg_oauth_clientcredentials_server_error_generic;
                default -> oAuthResponse.getError();
            };
            throw new ClientCredentialsException(error);
        }

        // Reached only when the response was successful.
        return oAuthResponse.getToken();
    }

}
