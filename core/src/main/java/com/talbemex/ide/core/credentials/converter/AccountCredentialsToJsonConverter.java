/*
 * Serializes a map of credentials keyed by string into a JSON object with Gson, each key becoming
 * a field name; a new Gson is created on every call.
 */
package com.talbemex.ide.core.credentials.converter;

import com.google.gson.Gson;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.json.ObjectToJsonConverter;

import java.util.Map;

public class AccountCredentialsToJsonConverter implements ObjectToJsonConverter<Map<String, AccountCredentials>> {

    @Override
    public String toJson(Map<String, AccountCredentials> credentialsMap) {
        Gson gson = new Gson();
        return gson.toJson(credentialsMap);
    }
}
