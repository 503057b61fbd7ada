/*
 * Immutable holder of the JWT claims issuer, scope, audience, issued-at and expiry, filled through
 * the chained Builder, whose build copies whatever values were set.
 */
package com.talbemex.ide.core.authentication.service.JWT;

public class JWTPayload {

    private final String iss;
    private final String scope;
    private final String aud;
    /**
     * Boxed, so an unset time stays null rather than 0; JWTAssertion sets iat and exp in epoch
     * seconds.
     */
    private final Long iat;
    private final Long exp;

    private JWTPayload(final String iss, final String scope, final String aud, final Long iat,
                       final Long exp) {
        this.iss = iss;
        this.scope = scope;
        this.aud = aud;
        this.iat = iat;
        this.exp = exp;
    }

    public String getIss() {
        return iss;
    }

    public String getScope() {
        return scope;
    }

    public String getAud() {
        return aud;
    }

    public Long getIat() {
        return iat;
    }

    public Long getExp() {
        return exp;
    }

    /**
     * Each with-method overwrites one field and returns this for chaining. Unset fields reach the
     * payload as null, and calling build again yields a new payload with the current values.
     */
    public static class Builder {
        private String iss;
        private String scope;
        private String aud;
        private Long iat;
        private Long exp;


        public Builder withIss(String iss) {
            this.iss = iss;
            return this;
        }

        public Builder withScope(String scope) {
            this.scope = scope;
            return this;
        }

        public Builder withAud(String aud) {
            this.aud = aud;
            return this;
        }

        public Builder withIat(Long iat) {
            this.iat = iat;
            return this;
        }

        public Builder withExp(Long exp) {
            this.exp = exp;
            return this;
        }

        public JWTPayload build() {
            return new JWTPayload(iss, scope, aud, iat, exp);
        }
    }
}
