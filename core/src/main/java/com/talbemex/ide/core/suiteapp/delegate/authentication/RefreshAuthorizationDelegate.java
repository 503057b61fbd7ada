package com.talbemex.ide.core.suiteapp.delegate.authentication;

import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

/**
 * Authorizes the credentials of an auth ID again through the browser, for the same account, and
 * stores the new token in place of the old one.
 */
public class RefreshAuthorizationDelegate {

    private final AccountCredentialsRepository accountCredentialsRepository;
    private final IntrospectService introspectService;
    private final OAuth2Service oAuth2Service;

    public RefreshAuthorizationDelegate(AccountCredentialsRepository accountCredentialsRepository,
                                        IntrospectService introspectService,
                                        OAuth2Service oAuth2Service) {
        this.accountCredentialsRepository = accountCredentialsRepository;
        this.introspectService = introspectService;
        this.oAuth2Service = oAuth2Service;
    }

    public OperationResult<Void> reauthenticate(String authId) {
        try {
            final AccountCredentials credentials = accountCredentialsRepository.getCredentials(authId);
            final OAuth2Token token = oAuth2Service.reauthenticate(authId, credentials);
            accountCredentialsRepository.saveCredentials(authId, new AccountCredentials(credentials.accountInfo(), token,
                    credentials.hostInfo(), credentials.certificateInfo()));
            return OperationResult.success(null);
        } catch (Exception e) {
            return OperationResult.error(Collections.singletonList(StringUtils.defaultString(e.getMessage())));
        }
    }
}
