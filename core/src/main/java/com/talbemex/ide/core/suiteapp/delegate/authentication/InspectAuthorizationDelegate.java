package com.talbemex.ide.core.suiteapp.delegate.authentication;

import com.talbemex.ide.core.authentication.service.introspect.IntrospectInfo;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.rest.RestEndpointResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.exception.AccountCredentialsException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells whether the credentials of an auth ID need a new browser authorization: only browser-based
 * (PKCE) credentials whose refresh token the account no longer accepts do. Client credentials
 * renew themselves with their certificate.
 */
public class InspectAuthorizationDelegate {

    public static final String NEEDS_REAUTHORIZATION = "needsReauthorization";
    public static final String AUTH_ID = "authId";

    private final AccountCredentialsRepository accountCredentialsRepository;
    private final IntrospectService introspectService;

    public InspectAuthorizationDelegate(AccountCredentialsRepository accountCredentialsRepository,
                                        IntrospectService introspectService) {
        this.accountCredentialsRepository = accountCredentialsRepository;
        this.introspectService = introspectService;
    }

    public OperationResult<Map<String, ?>> inspect(String authId) {
        final AccountCredentials credentials;
        try {
            credentials = accountCredentialsRepository.getCredentials(authId);
        } catch (AccountCredentialsException e) {
            return OperationResult.error(Collections.singletonList(e.getMessage()));
        }

        boolean needsReauthorization = false;
        if (credentials.isPKCE()) {
            final RestEndpointResult<IntrospectInfo> introspectResult = introspectService.getIntrospectInfo(
                    credentials.hostInfo().hostName(), credentials.token().refreshToken(), credentials.hostInfo().clientId());
            needsReauthorization = !introspectResult.isSuccessful() || introspectResult.getData() == null
                    || !introspectResult.getData().active();
        }

        final Map<String, Object> result = new LinkedHashMap<>();
        result.put(AUTH_ID, authId);
        result.put(NEEDS_REAUTHORIZATION, needsReauthorization);
        return OperationResult.success(result);
    }
}
