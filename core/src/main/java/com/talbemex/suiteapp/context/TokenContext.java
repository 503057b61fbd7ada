/*
 * Holds an externally issued token with the auth ID, account id and URLs it belongs to, as an
 * immutable value made by the nested Builder. The private constructor takes the builder itself and
 * reads its fields, so a new field must be added to the class, the builder and that constructor
 * together. Values never set stay null, and developmentMode stays false.
 */
package com.talbemex.suiteapp.context;

import com.talbemex.ide.core.credentials.URLs;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;

/**
 * A token issued outside the SDK, to be saved under an auth ID; created only through Builder.
 */
public class TokenContext {

    private final String authId;
    private final String accountId;
    private final URLs urls;
    private final Token token;
    private final boolean developmentMode;

    /**
     * Reads the builder's fields at this moment, so changes made to the builder after build do not
     * reach this context.
     */
    private TokenContext(Builder builder) {
        this.authId = builder.authId;
        this.accountId = builder.accountId;
        this.urls = builder.urls;
        this.token = builder.token;
        this.developmentMode = builder.developmentMode;
    }

    public String getAuthId() {
        return authId;
    }

    public String getAccountId() {
        return accountId;
    }

    public URLs getUrls() {
        return urls;
    }

    public Token getToken() {
        return token;
    }

    public static class Builder {

        private String authId;
        private String accountId;
        private URLs urls;
        private Token token;
        private boolean developmentMode;

        public Builder withAuthId(String authId) {
            this.authId = authId;
            return this;
        }

        public Builder withAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder withUrls(URLs urls) {
            this.urls = urls;
            return this;
        }

        public Builder withToken(Token token) {
            this.token = token;
            return this;
        }

        public Builder withDevelopmentMode(boolean developmentMode) {
            this.developmentMode = developmentMode;
            return this;
        }

        public TokenContext build() {
            return new TokenContext(this);
        }
    }
}
