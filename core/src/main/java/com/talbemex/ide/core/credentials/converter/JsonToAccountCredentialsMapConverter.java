/*
 * Turns the JSON text of the decrypted credentials store back into a map from auth ID to
 * credentials, with Gson. A TypeToken keeps the generic map type, which a plain class literal
 * would erase.
 */
package com.talbemex.ide.core.credentials.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.json.JsonToObjectConverter;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonToAccountCredentialsMapConverter implements JsonToObjectConverter<Map<String, AccountCredentials>> {

    @Override
    public Map<String, AccountCredentials> fromJson(String jsonString) {
        Gson gson = new Gson();
        Type mapType = new TypeToken<Map<String, AccountCredentials>>() {}.getType();
        // Malformed JSON makes Gson throw; the repository catches this and reports the file as
        // corrupted.
        return gson.fromJson(jsonString, mapType);
    }
}
