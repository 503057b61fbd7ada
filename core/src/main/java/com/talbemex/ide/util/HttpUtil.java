package com.talbemex.ide.util;

import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.suiteapp.Account;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpUtil {

    private static final String HTTP_GET = "GET";
    private static final String HTTP_POST = "POST";

    /**
     * Reads the whole entity body as UTF-8, whatever charset the response declares. The content
     * stream is closed even when copying fails.
     */
    public static String getResponseAsString(HttpResponse response) throws Exception {
        InputStream in = response.getEntity().getContent();
        try {
            StringWriter writer = new StringWriter();
            IOUtils.copy(in, writer, "UTF-8");
            return writer.toString();
        } finally {
            in.close();
        }
    }

    /**
     * Returns the request type based on the type of HttpUriRequest passed.
     * 
     * @param request
     * @return String
     */
    public static String getRequestType(HttpUriRequest request) {
        // Only HttpPost maps to "POST". Every other request type is reported as "GET".
        if (request instanceof HttpPost) {
            return HTTP_POST;
        }

        return HTTP_GET;
    }

    /**
     * Returns the authorization header string for use with TBA authentication.
     * 
     * @param request
     *            HttpUriRequest the request being signed
     * @param account
     *            Account user account against which the call is made
     * @param token
     *            Token the token of the user
     * @param requestParameters
     *            parameters included in the signature
     * @return String
     * @throws Exception
     *             If an exception occurs while generating the authorization header
     */
    public static String getTbaAuthorizationHeader(HttpUriRequest request, Account account, Token token,
            Map<String, String[]> requestParameters) throws Exception {
        String consumerKey = Settings.getIntegrationConsumerKey();
        // The nonce and the timestamp, in whole seconds, go into the signature and are repeated in
        // the header. Both must stay the values that were signed.
        String nonce = StringUtil.generateSecureRandomAlphanumericString(20);
        long timestamp = System.currentTimeMillis() / 1000;
        String tokenSignature = AccountUtil.getTokenSignature(request, account.getAccountId(),
                Settings.getIntegrationConsumerKey(), Settings.getIntegrationConsumerSecret(), token, nonce, timestamp,
                requestParameters);

        // Parameters follow "OAuth " in alphabetical order of name, separated by commas without
        // spaces.
        StringBuilder authorizationHeader = new StringBuilder("OAuth");
        authorizationHeader.append(" oauth_consumer_key=\"").append(consumerKey).append("\"");
        authorizationHeader.append(",oauth_nonce=\"").append(nonce).append("\"");
        authorizationHeader.append(",oauth_signature=\"").append(URLEncoder.encode(tokenSignature, "UTF-8"))
                .append("\""); // important to escape
        authorizationHeader.append(",oauth_signature_method=\"").append("HMAC-SHA256").append("\"");
        authorizationHeader.append(",oauth_timestamp=\"").append(Long.toString(timestamp)).append("\"");
        authorizationHeader.append(",oauth_token=\"").append(token.getTokenKey()).append("\"");
        authorizationHeader.append(",oauth_version=\"1.0\"");
        // realm carries the same account ID that was used to compute the signature.
        authorizationHeader.append(",realm=\"").append(account.getAccountId()).append("\"");

        return authorizationHeader.toString();
    }

}
