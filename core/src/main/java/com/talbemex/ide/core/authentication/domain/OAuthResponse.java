/*
 * Carries the result of an OAuth exchange, made only through the two static factories, as either a
 * token or an error message. isSuccessful needs a non-null token and no error, so withToken(null)
 * is unsuccessful yet has a null error.
 */
package com.talbemex.ide.core.authentication.domain;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;

public class OAuthResponse {
    private Token token;
    private String error;

    private OAuthResponse(){}

    public static OAuthResponse withToken(Token token) {
        OAuthResponse oAuthResponse = new OAuthResponse();
        oAuthResponse.setToken(token);
        return oAuthResponse;
    }

    public static OAuthResponse withError(String error) {
        OAuthResponse oAuthResponse = new OAuthResponse();
        oAuthResponse.setError(error);
        return oAuthResponse;
    }

    public String getError() {
        return error;
    }

    public boolean isSuccessful() {
        return token != null && error == null;
    }

    public Token getToken() {
        return token;
    }

    private void setError(String error) {
        this.error = error;
    }

    private void setToken(Token token) {
        this.token = token;
    }
}
