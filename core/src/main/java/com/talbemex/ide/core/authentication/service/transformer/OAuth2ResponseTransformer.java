/*
 * Turns an HTTP response from a token request into an OAuth2Response. The injected converter makes
 * an OAuth2Token from the body of a valid response. A failed response becomes an error whose text
 * is taken from the body's error field when one can be read.
 */
package com.talbemex.ide.core.authentication.service.transformer;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidationResult;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidator;
import com.talbemex.ide.core.json.JsonToObjectConverter;
import com.talbemex.ide.core.rest.OAuth2Response;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class OAuth2ResponseTransformer {

    private final HttpResponseValidator httpResponseValidator;
    private final JsonToObjectConverter<OAuth2Token> jsonToOAuth2TokenConverter;
    public static final String ERROR = "error";

    public OAuth2ResponseTransformer(HttpResponseValidator httpResponseValidator,
                                     JsonToObjectConverter<OAuth2Token> jsonToOAuth2TokenConverter) {
        this.httpResponseValidator = httpResponseValidator;
        this.jsonToOAuth2TokenConverter = jsonToOAuth2TokenConverter;
    }

    public OAuth2Response toOAuthResponse(String url, HttpResponse response)
            throws IOException {

        final HttpResponseValidationResult validationResult = this.httpResponseValidator.validate(url, response);

        if (!validationResult.isValid()) {
            final Gson gson = new Gson();
            Map<String, String> responseMap;
            try {
                // The validator's error text is tried as a JSON object. For
                // {"error":"invalid_client"} the response error becomes invalid_client, JSON
                // without that key keeps the whole text, and non-JSON text is kept through the
                // catch below.
                responseMap = gson.fromJson(validationResult.getError(), Map.class);
                if (responseMap.containsKey(ERROR)) {
                    return OAuth2Response.withError(responseMap.get(ERROR));
                } else {
                    return OAuth2Response.withError(validationResult.getError());
                }
            }
            catch (JsonSyntaxException e) {
                return OAuth2Response.withError(validationResult.getError());
            }
        }
        final HttpEntity entity = response.getEntity();

        final String body = (entity == null) ? null : EntityUtils.toString(entity);
        // The assert only runs when assertions are enabled; otherwise a null body is passed on to
        // the converter.
        assert body != null;
        final OAuth2Token token = this.jsonToOAuth2TokenConverter.fromJson(body);
        return OAuth2Response.withToken(token);
    }
}
