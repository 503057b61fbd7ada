package com.talbemex.suiteapp.context;

/**
 * What the browser-based authentication needs: the auth ID to save the credentials under, the URL
 * to sign in at and whether it is a development account.
 */
public class AuthenticationContext {

    private final String authId;
    private final String url;
    private final boolean developmentMode;

    /**
     * All three values are fixed at construction and there are no setters, so another account
     * needs a new context.
     */
    public AuthenticationContext(String authId, String url, boolean developmentMode) {
        this.authId = authId;
        this.url = url;
        this.developmentMode = developmentMode;
    }

    public String getAuthId() {
        return authId;
    }

    public String getUrl() {
        return url;
    }
}
