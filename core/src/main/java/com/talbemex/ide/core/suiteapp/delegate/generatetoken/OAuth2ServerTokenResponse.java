/*
 * Holds the token server's JSON fields under their snake_case names so Gson maps them directly.
 */
package com.talbemex.ide.core.suiteapp.delegate.generatetoken;

public record OAuth2ServerTokenResponse(String access_token, String expires_in, String refresh_token) { }
