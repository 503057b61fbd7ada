package com.talbemex.ide.core.authentication.domain;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;

/**
 * TokenInfoRequest stores input parameters for hitting getTokenInfo endpoint.
 * Contains account url, account id and access token.
 */
public record TokenInfoRequest(String url, String accountId, Token accessToken) {

    public String getUrl() {
        return url;
    }

    public String getAccountId() {
        return accountId;
    }

    public Token getAccessToken() {
        return accessToken;
    }
}
