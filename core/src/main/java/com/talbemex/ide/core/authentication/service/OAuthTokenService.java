package com.talbemex.ide.core.authentication.service;

import com.talbemex.ide.core.rest.OAuthResponse;
import com.talbemex.suiteapp.context.AuthorizeRequestTokenContext;
import com.talbemex.suiteapp.context.IssueAccessTokenContext;
import com.talbemex.suiteapp.context.IssueRequestTokenContext;

/**
 * Responsible for RequestToken/AccessToken issuance.
 */
public interface OAuthTokenService {

    /**
     * Issues RequestToken by sending HTTP POST request to /rest/requesttoken
     *
     * @param issueRequestTokenContext contains properties necessary for generating and calling service
     * @return {@link OAuthResponse}
     * @throws Exception exception
     */
    OAuthResponse issueRequestToken(IssueRequestTokenContext issueRequestTokenContext) throws Exception;

    /**
     * Authorizes the RequestToken by sending a GET request to /app/login/secure/authorizetoken.nl page in default browser
     *
     * @param authorizeRequestTokenContext contains properties necessary for generating and calling service
     * @throws Exception exception
     */
    void authorizeRequestToken(AuthorizeRequestTokenContext authorizeRequestTokenContext) throws Exception;

    /**
     * Issues AccessToken by sending HTTP POST request to /rest/accesstoken
     *
     * @param issueAccessTokenContext contains properties necessary for generating and calling service
     * @return {@link OAuthResponse}
     * @throws Exception exception
     */
    OAuthResponse issueAccessToken(IssueAccessTokenContext issueAccessTokenContext) throws Exception;

}
