/*
 * Groups the three inputs of one token introspection call.
 */
package com.talbemex.ide.core.authentication.service.introspect;

public record IntrospectRequest(
        String url,
        String accessToken, 
        String clientId) 
{}
