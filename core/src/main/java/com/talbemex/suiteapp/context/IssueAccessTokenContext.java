/*
 * Immutable value for the access token call, filled through the nested Builder. Each with-method
 * stores one value and returns the same builder so calls chain, and build hands the three values
 * to the private constructor. Nothing is checked, so a value never passed stays null, and a later
 * with-call overwrites an earlier one. A builder can be reused, and each build takes its current
 * values.
 */
package com.talbemex.suiteapp.context;

import com.talbemex.ide.core.authentication.domain.IssueAccessTokenRequest;

/**
 * What the access token call needs: the request to exchange and the consumer key pair that signs
 * it; created only through Builder.
 */
public class IssueAccessTokenContext {

    private final IssueAccessTokenRequest issueAccessTokenRequest;
    private final String consumerKey;
    private final String consumerSecret;

    private IssueAccessTokenContext(IssueAccessTokenRequest issueAccessTokenRequest, String consumerKey, String consumerSecret) {
        this.issueAccessTokenRequest = issueAccessTokenRequest;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public IssueAccessTokenRequest getIssueAccessTokenRequest() {
        return issueAccessTokenRequest;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public static class Builder {

        private IssueAccessTokenRequest issueAccessTokenRequest;
        private String consumerKey;
        private String consumerSecret;

        public Builder withIssueAccessTokenRequest(IssueAccessTokenRequest issueAccessTokenRequest) {
            this.issueAccessTokenRequest = issueAccessTokenRequest;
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
         * Each call gives a new context, so later changes to the builder do not reach contexts
         * already built.
         */
        public IssueAccessTokenContext build() {
            return new IssueAccessTokenContext(issueAccessTokenRequest, consumerKey, consumerSecret);
        }
    }
}
