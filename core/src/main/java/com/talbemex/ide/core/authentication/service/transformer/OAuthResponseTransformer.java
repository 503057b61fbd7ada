/*
 * Turns the reply to a token POST into an OAuthResponse. An invalid HTTP response becomes an error
 * result. Otherwise the form-encoded body is split into key-value pairs, and the oauth_token and
 * oauth_token_secret values form a Token.
 */
package com.talbemex.ide.core.authentication.service.transformer;

import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidationResult;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidator;
import com.talbemex.ide.core.rest.OAuthResponse;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class OAuthResponseTransformer {

    private HttpResponseValidator httpResponseValidator = new HttpResponseValidator();

    private static final String AND_SEPARATOR = "&";
    private static final String NEWLINE_FEED = "\n";
    private static final String EQUALS_SEPARATOR = "=";

    public OAuthResponse toOAuthResponse(final String url, final HttpResponse response) throws IOException {
        HttpResponseValidationResult validationResult = httpResponseValidator.validate(url, response);
        if (!validationResult.isValid()) {
            return OAuthResponse.withError(validationResult.getError());
        }

        final HttpEntity entity = response.getEntity();
        final String body = entity == null ? null : EntityUtils.toString(entity);

        final Map<String, String> responseMap = new HashMap<>();

        assert body != null;
        // Newlines are removed before splitting so that a trailing line break does not stick to
        // the last value: "oauth_token=a&oauth_token_secret=b\n" yields a and b.
        final String[] responseArgs = body.replace(NEWLINE_FEED, StringUtils.EMPTY)
                .split(AND_SEPARATOR);

        // Each pair is split on '='; a later duplicate key overwrites an earlier one, and values
        // are stored without URL-decoding.
        for (final String arg : responseArgs) {
            final String[] tokens = arg.split(EQUALS_SEPARATOR);
            responseMap.put(tokens[0], tokens[1]);
        }

        // A key absent from the body leaves null in the Token instead of producing an error.
        final String oAuthToken = responseMap.get("oauth_token");
        final String oAuthTokenSecret = responseMap.get("oauth_token_secret");

        final Token token = new Token(oAuthToken, oAuthTokenSecret);

        return OAuthResponse.withToken(token);

    }
}
