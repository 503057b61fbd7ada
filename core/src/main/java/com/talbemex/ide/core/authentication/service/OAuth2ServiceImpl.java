/*
 * Implements the token service by passing every call to one of two request services:
 * client-credentials work goes to ClientCredentialsRequestService and PKCE work to
 * PKCERequestService. Only refreshAuthorization chooses between them, based on the kind of stored
 * credentials; the other methods forward their arguments unchanged.
 */
package com.talbemex.ide.core.authentication.service;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.authentication.ClientCredentialsException;
import com.talbemex.ide.core.authentication.PKCEException;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyConfigurationException;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;
import com.talbemex.suiteapp.context.AuthenticateClientCredentialsContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

public class OAuth2ServiceImpl implements OAuth2Service {

    private final ClientCredentialsRequestService clientCredentialsRequestService;
    private final PKCERequestService pkceRequestService;

    public OAuth2ServiceImpl(ClientCredentialsRequestService clientCredentialsRequestService,
                             PKCERequestService pkceRequestService)
    {
        this.clientCredentialsRequestService = clientCredentialsRequestService;
        this.pkceRequestService = pkceRequestService;
    }

    @Override
    public OAuth2Token requestClientCredentialsToken(AuthenticateClientCredentialsContext authenticateClientCredentialsContext)
            throws ClientCredentialsException, SuiteCloudServiceException, SuiteCloudProxyConfigurationException {
        return clientCredentialsRequestService.requestClientCredentialsToken(authenticateClientCredentialsContext);
    }

    @Override
    public PKCETokenRequestResult requestPKCEToken(String host, String clientId) throws PKCEException, SuiteCloudProxyConfigurationException, SuiteCloudServiceException {
        return pkceRequestService.requestPKCEToken(host, clientId);
    }

    @Override
    public OAuth2Token refreshAuthorization(String authId, AccountCredentials accountCredentials)
            throws SuiteCloudProxyConfigurationException, ClientCredentialsException, SuiteCloudServiceException, PKCEException {
        // Client credentials are checked first, so credentials that report both kinds take this
        // path; a new context is built from the auth ID and stored credentials, and a fresh token
        // is requested.
        if (accountCredentials.isClientCredentials()) {
            AuthenticateClientCredentialsContext context = AuthenticateClientCredentialsContext.fromAccountCredentials(authId, accountCredentials);
            return clientCredentialsRequestService.requestClientCredentialsToken(context);
        }
        if (accountCredentials.isPKCE()) {
            // PKCE credentials are refreshed by the PKCE service with the auth ID and credentials
            // as given.
            return pkceRequestService.refreshPKCEToken(authId, accountCredentials);
        }
        // Credentials of neither kind produce a generic save-token error rather than an exception
        // specific to either flow.
        throw new SuiteCloudServiceException(Messages.msg_savetoken_generic_error);
    }

    @Override
    public OAuth2Token reauthenticate(String authId, AccountCredentials accountCredentials)
            throws SuiteCloudProxyConfigurationException, SuiteCloudServiceException, PKCEException {
        // Always goes through the PKCE service, whatever kind the credentials are, because, unlike
        // refreshAuthorization, this method makes no check.
        return pkceRequestService.reauthenticate(authId, accountCredentials);
    }
}
