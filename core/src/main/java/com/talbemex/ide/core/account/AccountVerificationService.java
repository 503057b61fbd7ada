/*
 * Declares the one operation for checking account credentials, which returns introspect data or
 * throws InvalidLoginException.
 */
package com.talbemex.ide.core.account;

import com.talbemex.ide.core.authentication.service.introspect.IntrospectInfo;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.suiteapp.exception.InvalidLoginException;

public interface AccountVerificationService {
  IntrospectInfo verifyConnection(AccountCredentials accountCredentials) throws InvalidLoginException;
}
