/*
 * Builds HTTP Authorization header values, a Basic value from a client id and a Bearer value from
 * an account's access token.
 */
package com.talbemex.ide.core.rest;

import com.talbemex.ide.core.credentials.AccountCredentials;

import java.util.Base64;

public class OAuth2Header {

  private OAuth2Header() {
  }

  public static String createBasicAuthorizationHeader(String clientId) {
    // The bytes come from the platform default charset and use the URL-safe Base64 alphabet with
    // trailing '=' padding dropped, so "ab" gives "YWI" rather than "YWI=".
    String authorizationEncoded = Base64.getUrlEncoder().withoutPadding().encodeToString(clientId.getBytes());
    return "Basic " + authorizationEncoded;
  }

  public static String createBearerAuthorizationHeader(AccountCredentials accountCredentials) {
    return "Bearer " + accountCredentials.token().accessToken();
  }
}
