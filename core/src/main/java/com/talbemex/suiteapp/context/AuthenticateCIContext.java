/*
 * Immutable record of the auth ID, account, certificate, key path and URL used by authenticateCI.
 */
package com.talbemex.suiteapp.context;

public record AuthenticateCIContext(String authId, String accountId, String certificateId, String privateKeyPath, String url) { }
