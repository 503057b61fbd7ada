/*
 * Adds nothing of its own to AbstractSuiteCloudService: its one constructor passes all five
 * collaborators straight to the parent, so its behavior is entirely what the parent provides with
 * these services.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;

public class SessionAwareHttpClient extends AbstractSuiteCloudService {

	public SessionAwareHttpClient(AccountCredentialsService accountCredentialsService,
	                              AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service,
	                              IntrospectService introspectService,
	                              AccountCredentialsRepository accountCredentialsRepository) {
		// Argument order must match the parent constructor, which receives the same five services
		// in the same sequence.
		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
				accountCredentialsRepository);
	}

}
