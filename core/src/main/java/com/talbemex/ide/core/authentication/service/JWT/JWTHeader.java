/*
 * Immutable header values made through the nested Builder. The constructor is private, so
 * Builder.build is the only way to create a header. A field the builder never set stays null in
 * the header.
 */
package com.talbemex.ide.core.authentication.service.JWT;

/**
 * Header of the JWT assertion: token type, signing algorithm and the id of the certificate whose
 * key signs it.
 */
public class JWTHeader {

    private final String typ;
    private final String alg;
    private final String kid;

    private JWTHeader(final String typ, final String alg, final String kid) {
        this.typ = typ;
        this.alg = alg;
        this.kid = kid;
    }

    public String getTyp() {
        return typ;
    }

    public String getAlg() {
        return alg;
    }

    public String getKid() {
        return kid;
    }

    public static class Builder {
        private String typ;
        private String alg;
        private String kid;

        public Builder withTyp(String typ) {
            this.typ = typ;
            return this;
        }

        public Builder withAlg(String alg) {
            this.alg = alg;
            return this;
        }

        public Builder withKid(String kid) {
            this.kid = kid;
            return this;
        }

        /**
         * Each call makes a new header from the builder's current values, so one builder can
         * produce several headers.
         */
        public JWTHeader build() {
            return new JWTHeader(typ, alg, kid);
        }
    }
}
