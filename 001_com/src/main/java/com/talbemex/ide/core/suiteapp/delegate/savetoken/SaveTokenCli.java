/*
 * Stores a token key and secret for an account in the command-line tool's cache, under a key
 * derived from the account, after setting the given role ID on that account; any failure while
 * writing is rethrown as SuiteAppServiceException.
 */
package com.talbemex.ide.core.suiteapp.delegate.savetoken;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.Account;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

public class SaveTokenCli implements SaveToken {

	@Override
	public void saveToken(IAccount account, String roleId, String tokenKey, String tokenSecret) throws SuiteAppServiceException {

		account.setRoleId(roleId);
		Token token = new Token(tokenKey, tokenSecret);
		
		try {
			CommandLineUtil.updateCliCache(CommandLineUtil.getTokenKey(new Account(account)), CommandLineUtil.getTokenValue(token));
		} catch (Exception e) {
			throw new SuiteAppServiceException(e);
		}

	}

}
