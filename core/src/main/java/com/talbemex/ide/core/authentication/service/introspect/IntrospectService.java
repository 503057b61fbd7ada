/*
 * Fetches introspection data for an access token, and turns an unsuccessful result from that call
 * into an InvalidLoginException.
 */
package com.talbemex.ide.core.authentication.service.introspect;

import com.talbemex.ide.core.rest.RestEndpointResult;
import com.talbemex.suiteapp.exception.InvalidLoginException;

public interface IntrospectService {
    RestEndpointResult<IntrospectInfo> getIntrospectInfo(String url, String accessToken, String clientId);
    void validateIntrospectResult(RestEndpointResult<IntrospectInfo> introspectResult) throws InvalidLoginException;
}
