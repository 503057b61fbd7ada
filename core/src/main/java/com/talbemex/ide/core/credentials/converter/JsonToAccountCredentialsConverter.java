/*
 * Parses a JSON object into a map from string keys to AccountCredentials with Gson, using a
 * TypeToken so the generic value type survives erasure; a new Gson instance is built on each call.
 */
package com.talbemex.ide.core.credentials.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.json.JsonToObjectConverter;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonToAccountCredentialsConverter implements JsonToObjectConverter<Map<String, AccountCredentials>> {

    @Override
    public Map<String, AccountCredentials> fromJson(final String json) {
        final Gson gson = new Gson();
        final Type mapType = new TypeToken<Map<String, AccountCredentials>>() {}.getType();
        return gson.fromJson(json, mapType);
    }
}
