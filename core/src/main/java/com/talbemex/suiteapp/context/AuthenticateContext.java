package com.talbemex.suiteapp.context;

/**
 * Immutable record of an auth ID and URL, passed to authenticate.
 */
public record AuthenticateContext(String authId, String url) { }
