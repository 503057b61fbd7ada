/*
 * Immutable holder of a URL and a token key; because the constructor is private, it is created
 * only through the nested Builder.
 */
package com.talbemex.suiteapp.context;

public class AuthorizeRequestTokenContext {

    private final String url;
    private final String tokenKey;

    private AuthorizeRequestTokenContext(String url, String tokenKey) {
        this.url = url;
        this.tokenKey = tokenKey;
    }

    public String getUrl() {
        return url;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    /**
     * Each with-method returns the builder so that calls can be chained.
     */
    public static class Builder {

        private String url;
        private String tokenKey;

        public Builder withUrl(String url) {
            this.url = url;

            return this;
        }

        public Builder withTokenKey(String tokenKey) {
            this.tokenKey = tokenKey;

            return this;
        }

        /**
         * Values left unset are passed through as null, and no check is made.
         */
        public AuthorizeRequestTokenContext build() {
            return new AuthorizeRequestTokenContext(url, tokenKey);
        }
    }
}
