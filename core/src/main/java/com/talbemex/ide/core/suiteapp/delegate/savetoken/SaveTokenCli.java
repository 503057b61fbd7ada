/*
 * Stores a token for command-line use: it sets the role on the account, then writes the token
 * value into the CLI cache under a key built from the account.
 */
package com.talbemex.ide.core.suiteapp.delegate.savetoken;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.Account;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

/**
 * Command-Line implementation of {@link SaveToken}
 *
 */
public class SaveTokenCli implements SaveToken {
	@Override
	public void saveToken(IAccount account, String roleId, String tokenId, String tokenSecret) throws SuiteAppServiceException {
		// The role is set on the caller's account before wrapping, so the change remains even if
		// the cache update fails.
		account.setRoleId(roleId);
		Token token = new Token(tokenId, tokenSecret);
		try {
			CommandLineUtil.updateCliCache(CommandLineUtil.getTokenId(new Account(account)), CommandLineUtil.getTokenValue(token));
		} catch (Exception e) {
			throw new SuiteAppServiceException(e);
		}
	}

}
