/*
 * Carries the outcome of a token request as either a Token or an error message, created only
 * through the two static factories because the constructor and setters are private.
 */
package com.talbemex.ide.core.rest;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;

public class OAuthResponse {

	private Token token;

	private String error;

	private OAuthResponse() {
	}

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

	/**
	 * True only when a token is present and no error is set, so withToken(null) reports failure
	 * even though no error text exists.
	 */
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
