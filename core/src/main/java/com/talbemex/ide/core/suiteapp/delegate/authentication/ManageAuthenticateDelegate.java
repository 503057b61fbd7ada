package com.talbemex.ide.core.suiteapp.delegate.authentication;

import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

/**
 * The manage-authentication delegate as the delegate container builds it, with its logger given
 * at construction.
 */
public class ManageAuthenticateDelegate extends ManageAuthenticationDelegate {

    public ManageAuthenticateDelegate(AccountCredentialsRepository accountCredentialsRepository,
                                      SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(accountCredentialsRepository);
        setSuiteCloudServiceLogger(suiteCloudServiceLogger);
    }
}
