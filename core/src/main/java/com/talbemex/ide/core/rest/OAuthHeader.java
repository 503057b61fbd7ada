/*
 * Holds the values that make up one OAuth-style request header: the HTTP method, URL, account,
 * consumer key and secret, nonce and timestamp, plus either a callback URL or token fields. Values
 * are gathered on the nested Builder through chained with-calls and then fixed into a new instance
 * by one of two build methods. The two build methods differ only in which optional fields they
 * copy. Instances expose getters only, and the four optional fields are assigned solely by the
 * builder right after construction.
 */
package com.talbemex.ide.core.rest;

public class OAuthHeader {

	private final String method;

	private final String url;

	private final String accountId;

	private final String consumerKey;

	private final String consumerSecret;

	private final String nonce;

	private final long timestamp;

	/**
	 * Set only by buildRequestTokenHeader, so it stays null on headers made by
	 * buildAccessTokenHeader.
	 */
	private String callbackUrl;

	/**
	 * tokenKey, tokenSecret and verifier are set only by buildAccessTokenHeader and stay null on
	 * request-token headers.
	 */
	private String tokenKey;

	private String tokenSecret;

	private String verifier;

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public String getNonce() {
		return nonce;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public String getVerifier() {
		return verifier;
	}

	/**
	 * Private, so instances come only from the Builder; it takes the seven values common to both
	 * header kinds and leaves the optional fields null for the chosen build method to fill.
	 */
	private OAuthHeader(String method, String url, String accountId, String consumerKey, String consumerSecret,
	                    String nonce, long timestamp) {
		this.method = method;
		this.url = url;
		this.accountId = accountId;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.nonce = nonce;
		this.timestamp = timestamp;
	}

	/**
	 * Mutable collector with no validation: any string not supplied stays null and the timestamp
	 * stays 0. Each build call creates a new header from the current values, so one builder can
	 * produce several headers.
	 */
	public static class Builder {
		private String method;

		private String url;

		private String accountId;

		private String consumerKey;

		private String consumerSecret;

		private String nonce;

		private long timestamp;

		private String callbackUrl;

		private String tokenKey;

		private String tokenSecret;

		private String verifier;

		public Builder withMethod(String method) {
			this.method = method;
			return this;
		}

		public Builder withUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder withAccountId(String accountId) {
			this.accountId = accountId;
			return this;
		}

		public Builder withConsumerKey(String consumerKey) {
			this.consumerKey = consumerKey;
			return this;
		}

		public Builder withConsumerSecret(String consumerSecret) {
			this.consumerSecret = consumerSecret;
			return this;
		}

		public Builder withNonce(String nonce) {
			this.nonce = nonce;
			return this;
		}

		/**
		 * A plain long with no unit or range check; unset it is 0.
		 */
		public Builder withTimestamp(long timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public Builder withCallbackUrl(String callbackUrl) {
			this.callbackUrl = callbackUrl;
			return this;
		}

		public Builder withTokenKey(String tokenKey) {
			this.tokenKey = tokenKey;
			return this;
		}

		public Builder withTokenSecret(String tokenSecret) {
			this.tokenSecret = tokenSecret;
			return this;
		}

		public Builder withVerifier(String verifier) {
			this.verifier = verifier;
			return this;
		}

		/**
		 * Copies the common values and the callback URL only; token key, secret and verifier set
		 * on the builder are ignored here.
		 */
		public OAuthHeader buildRequestTokenHeader() {
			OAuthHeader header = new OAuthHeader(method, url, accountId, consumerKey, consumerSecret, nonce, timestamp);
			header.callbackUrl = callbackUrl;
			return header;
		}

		/**
		 * Copies the common values plus token key, secret and verifier; any callback URL set on
		 * the builder is dropped.
		 */
		public OAuthHeader buildAccessTokenHeader() {
			OAuthHeader header = new OAuthHeader(method, url, accountId, consumerKey, consumerSecret, nonce, timestamp);
			header.tokenKey = tokenKey;
			header.tokenSecret = tokenSecret;
			header.verifier = verifier;
			return header;
		}
	}
}
