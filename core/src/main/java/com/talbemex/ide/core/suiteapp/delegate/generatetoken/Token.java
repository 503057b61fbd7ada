/*
 * Holds a token key and secret, either built directly or read from a token element in which the
 * key is stored as tokenId.
 */
package com.talbemex.ide.core.suiteapp.delegate.generatetoken;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("token")
public class Token {

    @XStreamAlias("tokenId")
    private String tokenKey;
    @XStreamAlias("tokenSecret")
    private String tokenSecret;

    public Token() {

    }

    public Token(String tokenKey, String tokenSecret) {
        this.tokenKey = tokenKey;
        this.tokenSecret = tokenSecret;
    }

    /**
     * Returns the same field as getTokenId.
     */
    public String getTokenKey() {
        return tokenKey;
    }

    /**
     * The token key, stored under the "tokenId" name.
     */
    public String getTokenId() {
        return tokenKey;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

}
