/*
 * Fetches account information for an existing access token. It signs a GET to the configured
 * token-info path, checks the HTTP response, and converts the JSON body into AccountInfo.
 * Transport and validation failures come back as error results, while a body missing required
 * fields throws from the converter.
 */
package com.talbemex.ide.core.authentication.service.tokeninfo;

import com.talbemex.ide.core.authentication.OAuthClient;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.authentication.OAuthHeaderTransformer;
import com.talbemex.ide.core.authentication.domain.TokenInfoRequest;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidationResult;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidator;
import com.talbemex.ide.core.configuration.RESTEndpointProperties;
import com.talbemex.ide.core.credentials.AccountInfo;
import com.talbemex.ide.core.rest.OAuthHeader;
import com.talbemex.ide.core.rest.RestEndpointResult;
import com.talbemex.ide.util.IntegrationRecordUtil;
import com.talbemex.ide.util.StringUtil;
import com.talbemex.ide.util.UrlUtil;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class TokenInfoServiceImpl implements TokenInfoService {

    private final OAuthClient oAuthClient;
    private final JsonToAccountInfoConverter jsonToAccountInfoConverter = new JsonToAccountInfoConverter();

    private OAuthHeaderTransformer oAuthHeaderTransformer = new OAuthHeaderTransformer();

    private HttpResponseValidator httpResponseValidator = new HttpResponseValidator();

    public TokenInfoServiceImpl(final OAuthClient oAuthClient) {
        this.oAuthClient = oAuthClient;
    }

    @Override
    public RestEndpointResult<AccountInfo> getTokenInfo(final TokenInfoRequest tokenInfoRequest) throws Exception {

        // The path comes from RESTEndpointProperties rather than a constant, and the same full URL
        // is both signed and requested.
        final String fullUrl = ProtocolPortSetting.getURLWithPort(tokenInfoRequest.getUrl(),
                RESTEndpointProperties.getInstance().getTokenInfoPath());

        final long timestampInSeconds = System.currentTimeMillis() / 1000L;

        // Production and non-production hosts get different integration consumer credentials; the
        // check runs on the raw request URL, before any port is resolved.
        boolean isProduction = UrlUtil.isProductionUrl(tokenInfoRequest.getUrl());

        // Reuses the access-token header shape with the access token's ID and secret but no
        // verifier, while the method is GET.
        final OAuthHeader oAuthHeader = new OAuthHeader.Builder()
                .withMethod("GET")
                .withUrl(fullUrl)
                .withAccountId(tokenInfoRequest.getAccountId())
                .withConsumerKey(IntegrationRecordUtil.getConsumerKey(isProduction))
                .withConsumerSecret(IntegrationRecordUtil.getConsumerSecret(isProduction))
                .withNonce(StringUtil.generateSecureRandomAlphanumericString(20))
                .withTimestamp(timestampInSeconds)
                .withTokenKey(tokenInfoRequest.getAccessToken().getTokenId())
                .withTokenSecret(tokenInfoRequest.getAccessToken().getTokenSecret())
                .buildAccessTokenHeader();

        final String header = oAuthHeaderTransformer.transform(oAuthHeader);

        final HttpResponse response;
        // Any exception from the GET, connection errors included, becomes an error result carrying
        // its message instead of propagating.
        try {
            response = oAuthClient.get(fullUrl, header);
        } catch (Exception e) {
            return RestEndpointResult.error(e.getMessage());
        }

        HttpResponseValidationResult validationResult = httpResponseValidator.validate(fullUrl, response);
        if(!validationResult.isValid()){
            return RestEndpointResult.error(validationResult.getError());
        }

        // The body is read only after validation passes; a RuntimeException from the converter is
        // not caught here and reaches the caller.
        final String json = EntityUtils.toString(response.getEntity());
        AccountInfo accountInfo = jsonToAccountInfoConverter.fromJson(json);

        return RestEndpointResult.withData(accountInfo);
    }
}
