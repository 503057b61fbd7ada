/*
 * Builds a token info request from the app URL, company id and token held in the credentials and
 * sends it through the injected TokenInfoService. Every failure path, whether a thrown exception
 * or an unsuccessful reply, ends in an InvalidLoginException with a user message.
 */
package com.talbemex.ide.core.account;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.authentication.domain.TokenInfoRequest;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectInfo;
import com.talbemex.ide.core.authentication.service.tokeninfo.TokenInfoService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.AccountInfo;
import com.talbemex.ide.core.rest.RestEndpointResult;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.suiteapp.exception.InvalidLoginException;

/**
 * Checks stored token-based credentials by asking the token info endpoint about the token; any
 * failure becomes an InvalidLoginException. The token info endpoint gives no introspection data,
 * so a passed check returns null.
 */
public class RestAccountVerificationService implements AccountVerificationService {

	private final TokenInfoService tokenInfoService;

	public RestAccountVerificationService(TokenInfoService tokenInfoService) {
		this.tokenInfoService = tokenInfoService;
	}

	@Override
	public IntrospectInfo verifyConnection(AccountCredentials accountCredentials) throws InvalidLoginException {
		String appUrl = accountCredentials.getURLs().getApp();
		String compId = accountCredentials.getAccountInfo().getCompanyId();
		Token token = accountCredentials.getToken();
		TokenInfoRequest request = new TokenInfoRequest(appUrl, compId, token);
		RestEndpointResult<AccountInfo> tokenInfoResult;
		try {
			// Any exception from the call, checked or unchecked, is wrapped, so callers only ever
			// see InvalidLoginException.
			tokenInfoResult = tokenInfoService.getTokenInfo(request);
		} catch (Exception e) {
			throw new InvalidLoginException(e);
		}
		if (!tokenInfoResult.isSuccessful()) {
			String error = tokenInfoResult.getError();
			// The invalid-login reply gets its own wording; any other error text is bound into the
			// generic remote error message.
			if (Messages.msg_invalid_login_attempt.equals(error)) {
				throw new InvalidLoginException(Messages.msg_error_communicating_with_server_invalid_login_attempt);
			}
			throw new InvalidLoginException(Messages.bind(Messages.msg_remote_error, error));
		}
		// Null here means the check passed.
		return null;
	}

}
