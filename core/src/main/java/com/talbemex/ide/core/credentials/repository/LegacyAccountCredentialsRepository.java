/*
 * Declares lookup, storage and removal of AccountCredentials for the IAccount they belong to;
 * every operation may throw AccountCredentialsException, and the type and all its methods are
 * deprecated.
 */
package com.talbemex.ide.core.credentials.repository;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.suiteapp.exception.AccountCredentialsException;

@Deprecated
public interface LegacyAccountCredentialsRepository {

    /**
     * Finds token by account object
     */
    @Deprecated
    AccountCredentials getCredentials(IAccount account) throws AccountCredentialsException;

    @Deprecated
    void saveCredentials(AccountCredentials accountCredentials) throws AccountCredentialsException;

    @Deprecated
    void removeCredentials(AccountCredentials accountCredentials) throws AccountCredentialsException;
}
