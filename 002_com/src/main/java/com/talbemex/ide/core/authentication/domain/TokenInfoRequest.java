package com.talbemex.ide.core.authentication.domain;

/**
 * TokenInfoRequest stores input parameters for hitting getTokenInfo endpoint.
 * Contains account url, account id and access token.
 */
public record TokenInfoRequest(String url, String accountId, String accessToken) {}
