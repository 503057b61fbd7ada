/*
 * Holds the outcome of a token-info lookup as either account information or an error message,
 * never both. The constructor is private, so instances come only from the two static factories.
 */
package com.talbemex.ide.core.authentication.service.tokeninfo;

import com.talbemex.ide.core.credentials.AccountInfo;

public class TokenInfoResult {

    private boolean isSuccessful;

    private AccountInfo accountInfo;

    private String error;

    private TokenInfoResult() {
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getError() {
        return error;
    }

    /**
     * Marks success and leaves error null.
     */
    public static TokenInfoResult withAccountInfo(final AccountInfo accountInfo) {
        final TokenInfoResult result = new TokenInfoResult();
        result.isSuccessful = true;
        result.accountInfo = accountInfo;
        return result;
    }

    /**
     * Marks failure and leaves accountInfo null.
     */
    public static TokenInfoResult error(final String error) {
        final TokenInfoResult result = new TokenInfoResult();
        result.isSuccessful = false;
        result.error = error;
        return result;
    }
}
