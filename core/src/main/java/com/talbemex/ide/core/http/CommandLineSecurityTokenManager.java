/*
 * Binds the file-based token store to the folder from SuiteAppUtil and adds per-account session
 * storage plus a command-line answer prompt.
 */
package com.talbemex.ide.core.http;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.util.CommandLineUtil;

import java.util.Optional;

/**
 * Save token information in file system.
 */
public class CommandLineSecurityTokenManager  extends AbstractSecurityTokenManager{
	
	private final String sessionCacheFilename;

	public CommandLineSecurityTokenManager(IAccount account, Optional<String> authId ){
		super(account, SuiteAppUtil.getSecurityTokenFolder(), authId);
		// Same call as the inherited token file name, so sessions live in that file too, and for
		// the same account they share its key, so saveSession and saveSecurityToken overwrite each
		// other.
		sessionCacheFilename = getSecurityTokenFilename(account);

	}

	@Override
	public String getSecurityQuestionAnswer( String question ) throws Exception{
		return CommandLineUtil.getPassword(question);
	}

	@Override
	public void saveSession(IAccount account, String cookies) throws Exception{
		saveToken( sessionCacheFilename, account, cookies );
	}

	@Override
	public String getSession( IAccount account) throws Exception{
		return getToken( sessionCacheFilename, account );
	}

	@Override
	public void deleteSession(IAccount account) {
		deleteToken(sessionCacheFilename, account);
	}
}
