/*
 * Carries the four strings of the request token call as an immutable value built by the nested
 * Builder. The with-methods may be called in any order and return the builder for chaining.
 * Calling one twice keeps the last value, and build passes the builder's current values to the
 * private constructor without checking them, so an unset URL, callback URL, consumer key or secret
 * arrives as null.
 */
package com.talbemex.suiteapp.context;

/**
 * What the request token call needs: the account URL, the callback URL and the consumer key pair
 * that signs the request; created only through Builder.
 */
public class IssueRequestTokenContext {

    private final String url;
    private final String callbackUrl;
    private final String consumerKey;
    private final String consumerSecret;

    private IssueRequestTokenContext(String url, String callbackUrl, String consumerKey, String consumerSecret) {
        this.url = url;
        this.callbackUrl = callbackUrl;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getUrl() {
        return url;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public static class Builder {

        private String url;
        private String callbackUrl;
        private String consumerKey;
        private String consumerSecret;

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public Builder withConsumerKey(String consumerKey) {
            this.consumerKey = consumerKey;
            return this;
        }

        public Builder withConsumerSecret(String consumerSecret) {
            this.consumerSecret = consumerSecret;
            return this;
        }

        /**
         * Each build yields a separate context; the builder keeps its values, so it can build
         * again with one value changed.
         */
        public IssueRequestTokenContext build() {
            return new IssueRequestTokenContext(url, callbackUrl, consumerKey, consumerSecret);
        }
    }
}
