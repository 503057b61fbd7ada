// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1;

public class TokenPassport implements java.io.Serializable {
	private String account;
	private String consumerKey;
	private String token;
	private String nonce;
	private long timestamp;
	private TokenPassportSignature signature;

	public TokenPassport() {
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public TokenPassportSignature getSignature() {
		return signature;
	}

	public void setSignature(TokenPassportSignature signature) {
		this.signature = signature;
	}
}
