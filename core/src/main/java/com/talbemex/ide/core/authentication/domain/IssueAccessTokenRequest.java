/*
 * Carries the inputs for an access token request: account id, URL, request token and its verifier.
 * All fields are set only in the constructor and read through getters.
 */
package com.talbemex.ide.core.authentication.domain;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;

public class IssueAccessTokenRequest {

	private String accountId;
	private String url;
	private Token requestToken;
	private String requestTokenVerifier;

	public IssueAccessTokenRequest(String accountId, String url, Token requestToken,
			String requestTokenVerifier) {
		this.accountId = accountId;
		this.url = url;
		this.requestToken = requestToken;
		this.requestTokenVerifier = requestTokenVerifier;
	}

	public String getUrl() {
		return url;
	}

	public String getAccountId() {
		return accountId;
	}

	public Token getRequestToken() {
		return requestToken;
	}

	public String getRequestTokenVerifier() {
		return requestTokenVerifier;
	}

}
