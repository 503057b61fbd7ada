package com.talbemex.ide.util;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.webservice.WebServiceContext;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Token-based authentication helpers: the HMAC-SHA256 signatures of the web-service token passport
 * and of OAuth 1.0 requests, and the check of an account's credentials.
 */
public class AccountUtil {

	private static final String HMAC_SHA256 = "HmacSHA256";
	private static final String AND = "&";

	private AccountUtil() {
	}

	/**
	 * Base64 of the HMAC-SHA256 of the data with the key.
	 */
	public static String computeShaHash(String data, String key) throws Exception {
		Mac mac = Mac.getInstance(HMAC_SHA256);
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
		return Base64.encodeBase64String(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Signature of a web-service token passport: account, consumer key, token key, nonce and
	 * timestamp joined by '&', signed with the consumer secret and the token secret.
	 */
	public static String getTokenSignature(String accountId, String consumerKey, String consumerSecret, Token token,
			String nonce, long timestamp) throws Exception {
		// For example, account "123", consumer key "ck", token key "tk", nonce "n1" and timestamp
		// 1500000000 give "123&ck&tk&n1&1500000000". Nothing is percent-encoded here, unlike the
		// OAuth variant.
		String baseString = accountId + AND + consumerKey + AND + token.getTokenKey() + AND + nonce + AND + timestamp;
		// The key is consumerSecret&tokenSecret, used as given.
		return computeShaHash(baseString, consumerSecret + AND + token.getTokenSecret());
	}

	/**
	 * OAuth 1.0 signature (HMAC-SHA256) of a request; the realm (account) is not part of the
	 * signature.
	 */
	public static String getTokenSignature(HttpUriRequest request, String accountId, String consumerKey,
			String consumerSecret, Token token, String nonce, long timestamp, Map<String, String[]> requestParameters)
			throws Exception {
		// accountId is ignored and the call delegates to the overload without it.
		return getTokenSignature(request, consumerKey, consumerSecret, token, nonce, timestamp, requestParameters);
	}

	/**
	 * OAuth 1.0 signature (HMAC-SHA256) of a request: the method, the URL without query and the
	 * sorted oauth, query and form parameters, signed with the consumer secret and the token secret.
	 */
	public static String getTokenSignature(HttpUriRequest request, String consumerKey, String consumerSecret,
			Token token, String nonce, long timestamp, Map<String, String[]> requestParameters) throws Exception {
		List<String> parameters = new ArrayList<String>();
		// Names and values are encoded before joining, so sorting works on encoded pairs as OAuth
		// 1.0 expects.
		parameters.add(encode("oauth_consumer_key") + "=" + encode(consumerKey));
		parameters.add(encode("oauth_nonce") + "=" + encode(nonce));
		parameters.add(encode("oauth_signature_method") + "=" + encode("HMAC-SHA256"));
		parameters.add(encode("oauth_timestamp") + "=" + encode(Long.toString(timestamp)));
		parameters.add(encode("oauth_token") + "=" + encode(token.getTokenKey()));
		parameters.add(encode("oauth_version") + "=" + encode("1.0"));

		URI uri = request.getURI();
		for (NameValuePair pair : URLEncodedUtils.parse(uri, StandardCharsets.UTF_8)) {
			// A query parameter with no value, such as "?a", counts as "a=".
			parameters.add(encode(pair.getName()) + "=" + encode(pair.getValue() == null ? "" : pair.getValue()));
		}
		if (requestParameters != null) {
			for (Map.Entry<String, String[]> parameter : requestParameters.entrySet()) {
				for (String value : parameter.getValue()) {
					// Each value of a multi-valued parameter becomes its own pair, and duplicates
					// are kept.
					parameters.add(encode(parameter.getKey()) + "=" + encode(value == null ? "" : value));
				}
			}
		}
		// Sorted as whole encoded "name=value" strings.
		Collections.sort(parameters);

		String baseUrl = uri.getScheme() + "://" + uri.getRawAuthority() + (uri.getRawPath() == null ? "" : uri.getRawPath());
		// The base URL and the joined list are each encoded again, so '&' and '=' inside the list
		// become %26 and %3D.
		String baseString = request.getMethod().toUpperCase() + AND + encode(baseUrl) + AND + encode(String.join(AND, parameters));
		// Both secrets are encoded before joining, unlike in the passport variant.
		return computeShaHash(baseString, encode(consumerSecret) + AND + encode(token.getTokenSecret()));
	}

	/**
	 * Checks the account's credentials with a call to its web services; a rejected login throws.
	 */
	public static void validateAccount(AccountDetails accountDetails) throws Exception {
		WebServiceContext context = new WebServiceContext(accountDetails);
		// Holding the account lock keeps the check from overlapping other work on the same
		// account. The finally block releases it even when the call throws.
		context.lock();
		try {
			// The result is discarded. Only whether the call throws matters.
			context.getPort().getServerTime();
		} finally {
			context.unlock();
		}
	}

	public static boolean isValidAccount(AccountDetails accountDetails) {
		try {
			validateAccount(accountDetails);
			return true;
		} catch (Exception e) {
			// The reason is only logged at debug level, and callers just see false.
			Log.debug(e.getMessage());
			return false;
		}
	}

	/**
	 * Percent-encoding of RFC 3986, as OAuth 1.0 requires.
	 */
	private static String encode(String value) throws Exception {
		// URLEncoder produces form encoding: space becomes '+', '*' is left as is and '~' is
		// encoded. The replacements give RFC 3986 output, for example "a b*~" becomes "a%20b%2A~".
		// A literal '+' is already "%2B" at this point, so only spaces are affected.
		return URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20").replace("*", "%2A")
				.replace("%7E", "~");
	}
}
