/*
 * Declares a lookup that turns a TokenInfoRequest into account information, wrapped in a
 * RestEndpointResult carrying data or an error.
 */
package com.talbemex.ide.core.authentication.service.tokeninfo;

import com.talbemex.ide.core.authentication.domain.TokenInfoRequest;
import com.talbemex.ide.core.credentials.AccountInfo;
import com.talbemex.ide.core.rest.RestEndpointResult;

public interface TokenInfoService {

   RestEndpointResult<AccountInfo> getTokenInfo(final TokenInfoRequest tokenInfoRequest) throws Exception;

}
