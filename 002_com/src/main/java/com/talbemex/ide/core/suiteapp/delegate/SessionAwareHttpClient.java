package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;

public class SessionAwareHttpClient extends AbstractSuiteCloudService {

	public SessionAwareHttpClient(AccountCredentialsService accountCredentialsService,
	                              AccountVerificationService accountVerificationService) {
		super(accountCredentialsService, accountVerificationService);
	}

}
