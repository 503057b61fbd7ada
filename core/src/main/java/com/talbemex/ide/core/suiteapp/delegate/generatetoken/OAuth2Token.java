/*
 * Holds an access token, its expiry time as formatted text, and an optional refresh token.
 */
package com.talbemex.ide.core.suiteapp.delegate.generatetoken;

public record OAuth2Token(String accessToken, String expirationDate, String refreshToken) {
    /**
     * For tokens issued without a refresh token; that component is null.
     */
    public OAuth2Token(String accessToken, String expirationDate) {
        this(accessToken, expirationDate, null);
    }
}
