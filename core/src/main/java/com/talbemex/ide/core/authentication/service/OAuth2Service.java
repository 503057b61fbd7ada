/*
 * Contract for getting OAuth 2.0 tokens for an account in three ways. A token can come from the
 * client-credentials grant given a context, or from a PKCE flow given a host and client ID. For an
 * existing authorization ID, it can also be refreshed or re-authenticated from stored account
 * credentials. Each method reports failures through checked exceptions specific to its flow.
 */
package com.talbemex.ide.core.authentication.service;

import com.talbemex.ide.core.authentication.ClientCredentialsException;
import com.talbemex.ide.core.authentication.PKCEException;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyConfigurationException;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;
import com.talbemex.suiteapp.context.AuthenticateClientCredentialsContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

public interface OAuth2Service {

    OAuth2Token requestClientCredentialsToken(AuthenticateClientCredentialsContext authenticateClientCredentialsContext)
            throws ClientCredentialsException, SuiteCloudServiceException, SuiteCloudProxyConfigurationException;

    /**
     * Returns a PKCETokenRequestResult rather than a bare token.
     */
    PKCETokenRequestResult requestPKCEToken(String host, String clientId) throws PKCEException, SuiteCloudProxyConfigurationException, SuiteCloudServiceException;

    OAuth2Token refreshAuthorization(String authId, AccountCredentials accountCredentials) throws SuiteCloudProxyConfigurationException, ClientCredentialsException, SuiteCloudServiceException, PKCEException;

    OAuth2Token reauthenticate(String authId, AccountCredentials accountCredentials) throws SuiteCloudProxyConfigurationException, SuiteCloudServiceException, PKCEException;
}
