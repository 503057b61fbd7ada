/*
 * Defines the store of account credentials, keyed by auth ID. Each operation signals failure with
 * AccountCredentialsException. The store also exposes password rotation and a check for
 * dev-machine execution mode.
 */
package com.talbemex.ide.core.credentials.repository;

import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.suiteapp.exception.AccountCredentialsException;

import java.util.Map;

public interface AccountCredentialsRepository {

    AccountCredentials getCredentials(String authId) throws AccountCredentialsException;

    void saveCredentials(String authId, AccountCredentials accountCredentials) throws AccountCredentialsException;

    void removeCredentials(String authId) throws AccountCredentialsException;

    Map<String, AccountCredentials> listCredentials() throws AccountCredentialsException;

    void rotatePassword() throws AccountCredentialsException;

    boolean isDevMachineMode() throws AccountCredentialsException;
}
