/*
 * Pairs the token from a PKCE login with the account chosen during it.
 */
package com.talbemex.ide.core.authentication.service;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;

public record PKCETokenRequestResult(OAuth2Token oAuth2Token, String accountId) {

}
