/*
 * Calls the introspection endpoint for an access token and reports the outcome as a
 * RestEndpointResult. The request is a POST carrying the token as a form parameter and a Basic
 * Authorization header built from the client id. The response is then checked by the validator,
 * and its body is parsed by Gson. validateIntrospectResult takes that result and maps its error
 * text to login error messages.
 */
package com.talbemex.ide.core.authentication.service.introspect;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.authentication.OAuth2Client;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidationResult;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidator;
import com.talbemex.ide.core.configuration.RESTEndpointProperties;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyConfigurationException;
import com.talbemex.ide.core.rest.OAuth2Header;
import com.talbemex.ide.core.rest.RestEndpointResult;
import com.talbemex.suiteapp.exception.InvalidLoginException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class IntrospectServiceImpl implements IntrospectService {

    private static final String TOKEN_KEY = "token";
    private final OAuth2Client oAuthClient;
    private final HttpResponseValidator httpResponseValidator;
    private final JsonToIntrospectInfoConverter jsonToIntrospectInfoConverter;

    public IntrospectServiceImpl(OAuth2Client oAuthClient,
                                 HttpResponseValidator httpResponseValidator,
                                 JsonToIntrospectInfoConverter jsonToIntrospectInfoConverter) {
        this.oAuthClient = oAuthClient;
        this.httpResponseValidator = httpResponseValidator;
        this.jsonToIntrospectInfoConverter = jsonToIntrospectInfoConverter;
    }

    @Override
    public RestEndpointResult<IntrospectInfo> getIntrospectInfo(String url, String accessToken, String clientId) {
        // ProtocolPortSetting combines the given url with the configured introspect path;
        // String.valueOf turns a null path into the text null.
        final String introspectUrl = ProtocolPortSetting.getURLWithPort(url, String.valueOf(RESTEndpointProperties.getInstance().getIntrospectPath()));
        try {
            Map<String, String> parameters = Collections.singletonMap(TOKEN_KEY, accessToken);
            final Map<String, String> headers = Collections.singletonMap(
                    "Authorization",
                    OAuth2Header.createBasicAuthorizationHeader(clientId));

            final HttpResponse httpResponse = this.oAuthClient.post(introspectUrl, headers, parameters);
            final HttpResponseValidationResult validationResult = this.httpResponseValidator.validate(introspectUrl, httpResponse);
            if (!validationResult.isValid()) {
                return RestEndpointResult.error(validationResult.getError());
            }

            final HttpEntity entity = httpResponse.getEntity();
            // With no entity the body is null, and Gson returns null for null input, so the result
            // then carries null data rather than an error.
            final String body = (entity == null) ? null : EntityUtils.toString(entity);

            // A malformed body makes Gson throw JsonSyntaxException, which is unchecked and not in
            // the catch list, so it reaches the caller.
            return RestEndpointResult.withData(this.jsonToIntrospectInfoConverter.fromJson(body));

        } catch (SuiteCloudProxyConfigurationException | KeyStoreException | NoSuchAlgorithmException
                | KeyManagementException | IOException e) {
            // Proxy, key-store, TLS setup and I/O failures become an error result holding the
            // exception message instead of being thrown.
            return RestEndpointResult.error(e.getMessage());
        }
    }

    @Override
    public void validateIntrospectResult(RestEndpointResult<IntrospectInfo> introspectResult) throws InvalidLoginException {
        // A successful result returns without any check on its data.
        if (!introspectResult.isSuccessful()) {
            final String error = introspectResult.getError();
            // Both the server's invalid-login text and the generic unexpected-error message are
            // reported as an invalid login. invalid_client gets its own client-id message, and any
            // other text, null included, is bound into the remote-error message.
            if ("Invalid login attempt.".equals(error) || Messages.msg_unexpected_error.equals(error)) {
                throw new InvalidLoginException(Messages.msg_error_communicating_with_server_invalid_login_attempt);
            } else if ("invalid_client".equals(error)) {
                throw new InvalidLoginException(Messages.msg_oauth_invalid_clientid_error);
            }
            throw new InvalidLoginException(Messages.bind(Messages.msg_remote_error, error));
        }
    }
}
