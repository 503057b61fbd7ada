/*
 * Introspection response as Gson parses it in JsonToIntrospectInfoConverter; component names keep
 * the JSON key spelling, such as client_id, because no naming policy maps them.
 */
package com.talbemex.ide.core.authentication.service.introspect;

public record IntrospectInfo(
        boolean active,
        String sub,
        long iat,
        long exp,
        String[] scope,
        String company_id,
        String company_name,
        int role_id,
        String role_name,
        int entity_id,
        String[] aud,
        String client_id,
        String token_type,
        String issuer,
        String token_id,
        String flow,
        boolean valid_login) {}
