/*
 * Pairs a role id with a Token. The nested Builder sets either value through chainable setters,
 * and build passes both to the private constructor, so any value never set is null in the result.
 */
package com.talbemex.suiteapp.context;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;

public class TokenContextLegacy {

    private final String roleId;
    private final Token token;

    private TokenContextLegacy(String roleId, Token token) {
        this.roleId = roleId;
        this.token = token;
    }

    public String getRoleId() {
        return roleId;
    }

    public Token getToken() {
        return token;
    }

    public static class Builder {

        private String roleId;
        private Token token;

        public Builder withRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder withToken(Token token) {
            this.token = token;
            return this;
        }

        public TokenContextLegacy build() {
            return new TokenContextLegacy(this.roleId, this.token);
        }
    }
}
