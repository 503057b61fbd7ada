package com.talbemex.ide.core.authentication.service.introspect;

import com.google.gson.Gson;
import com.talbemex.ide.core.json.JsonToObjectConverter;

public class JsonToIntrospectInfoConverter implements JsonToObjectConverter<IntrospectInfo> {

    @Override
    public IntrospectInfo fromJson(String json) {
        // A new Gson per call; it holds no state between calls.
        final Gson gson = new Gson();
        return gson.fromJson(json, IntrospectInfo.class);
    }
}
