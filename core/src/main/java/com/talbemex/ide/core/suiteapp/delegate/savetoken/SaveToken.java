/*
 * Contract for storing an account's token key and secret together with a role ID, with failures
 * reported as SuiteAppServiceException.
 */
package com.talbemex.ide.core.suiteapp.delegate.savetoken;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

public interface SaveToken {

	public void saveToken(IAccount account, String roleId, String tokenKey, String tokenSecret) throws SuiteAppServiceException;
	
}
