/*
 * Builds an OAuth 1.0 Authorization header signed with HMAC-SHA256 from an OAuthHeader. transform
 * writes the header parameters in a fixed order. For the signature it calls getSignatureToken,
 * which joins the method, the encoded URL and an encoded, key-sorted parameter string from
 * getBaseString. That string is then hashed with the consumer and token secrets through
 * AccountUtil. The parameters written to the header and those in the signed string are built in
 * two separate places, so adding or dropping one means changing both.
 */
package com.talbemex.ide.core.authentication;

import com.talbemex.ide.core.rest.OAuthHeader;
import com.talbemex.ide.util.AccountUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class OAuthHeaderTransformer {

	private static final String OAUTH_HEADER_TITLE = "OAuth";
	private static final String AND_CONNECTOR = "&";
	/**
	 * Each parameter ends with a comma, so the last one leaves a trailing comma that transform
	 * removes.
	 */
	private static final String HEADER_PARAM_TEMPLATE = "%s=\"%s\",";

	public String transform(OAuthHeader header) throws Exception {
		StringBuilder headerBuilder = new StringBuilder(OAUTH_HEADER_TITLE).append(" ");

		// Optional parameters (realm, verifier, callback, token) are written only when they are
		// non-null and non-empty.
		if (header.getAccountId() != null && !header.getAccountId().isEmpty()) {
			appendStringPropertyToHeader(headerBuilder, "realm", header.getAccountId());
		}

		appendStringPropertyToHeader(headerBuilder, "oauth_consumer_key", header.getConsumerKey());
		appendStringPropertyToHeader(headerBuilder, "oauth_nonce", header.getNonce());
		appendStringPropertyToHeader(headerBuilder, "oauth_timestamp", Long.toString(header.getTimestamp()));
		appendStringPropertyToHeader(headerBuilder, "oauth_signature_method", "HMAC-SHA256");

		if (header.getVerifier() != null && !header.getVerifier().isEmpty()) {
			appendStringPropertyToHeader(headerBuilder, "oauth_verifier", header.getVerifier());
		}

		appendStringPropertyToHeader(headerBuilder, "oauth_version", "1.0");

		if (header.getCallbackUrl() != null && !header.getCallbackUrl().isEmpty()) {
			appendStringPropertyToHeader(headerBuilder, "oauth_callback",
					URLEncoder.encode(header.getCallbackUrl(), StandardCharsets.UTF_8.name()));
		}

		appendStringPropertyToHeader(headerBuilder, "oauth_signature",
				URLEncoder.encode(getSignatureToken(header), StandardCharsets.UTF_8.name()));

		if (header.getTokenKey() != null && !header.getTokenKey().isEmpty()) {
			appendStringPropertyToHeader(headerBuilder, "oauth_token", header.getTokenKey());
		}

		String authorizationHeader = headerBuilder.toString();
		// Drops the trailing comma. At least six parameters are always written, so there is always
		// one to remove; for example, oauth_signature="x", ends as oauth_signature="x".
		authorizationHeader = authorizationHeader.substring(0, authorizationHeader.length() - 1);

		return authorizationHeader;
	}

	private void appendStringPropertyToHeader(StringBuilder header, String key, String value) {
		header.append(String.format(HEADER_PARAM_TEMPLATE, key, value));
	}

	private String getSignatureToken(OAuthHeader header) throws Exception {
		// With no token secret the key is the consumer secret followed by a lone ampersand, e.g.
		// "cs&".
		String tokenSecret = header.getTokenSecret() != null ? header.getTokenSecret() : "";
		String key = header.getConsumerSecret() + AND_CONNECTOR + tokenSecret;

		StringBuilder tokenSignature = new StringBuilder();

		tokenSignature.append(header.getMethod()).append(AND_CONNECTOR);
		tokenSignature.append(URLEncoder.encode(header.getUrl(), StandardCharsets.UTF_8.name()));

		String baseString = this.getBaseString(header);

		tokenSignature.append(AND_CONNECTOR).append(URLEncoder.encode(baseString, StandardCharsets.UTF_8.name()));

		return AccountUtil.computeShaHash(tokenSignature.toString(), key);
	}

	private String getBaseString(OAuthHeader header) throws UnsupportedEncodingException {
		// A TreeMap keeps the keys sorted, so the signed string lists its parameters in key order
		// whatever order they are put in.
		Map<String, String> baseStringParts = new TreeMap<>();

		if (header.getCallbackUrl() != null && !header.getCallbackUrl().isEmpty()) {
			baseStringParts.put("oauth_callback",
					URLEncoder.encode(header.getCallbackUrl(), StandardCharsets.UTF_8.name()));
		}

		baseStringParts.put("oauth_consumer_key",
				URLEncoder.encode(header.getConsumerKey(), StandardCharsets.UTF_8.name()));
		baseStringParts.put("oauth_nonce", header.getNonce());
		baseStringParts.put("oauth_signature_method", "HMAC-SHA256");
		baseStringParts.put("oauth_timestamp", Long.toString(header.getTimestamp()));

		if (header.getTokenKey() != null && !header.getTokenKey().isEmpty()) {
			baseStringParts.put("oauth_token", header.getTokenKey());
		}

		if (header.getVerifier() != null) {
			baseStringParts.put("oauth_verifier",
					URLEncoder.encode(header.getVerifier(), StandardCharsets.UTF_8.name()));
		}

		baseStringParts.put("oauth_version", "1.0");

		return getBaseString(baseStringParts);
	}

	private String getBaseString(Map<String, String> baseStringParts) {
		StringBuilder baseString = new StringBuilder();
		for (Map.Entry<String, String> baseStringPart : baseStringParts.entrySet()) {
			String template = "%s=%s&";
			baseString.append(String.format(template, baseStringPart.getKey(), baseStringPart.getValue()));
		}

		// Removes the final ampersand; the map always holds at least five entries, so there is
		// always one to remove.
		return baseString.substring(0, baseString.length() - 1);
	}

}
