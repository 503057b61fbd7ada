/*
 * Serializes an OperationResult of any payload type to a JSON string with Gson's default settings,
 * building a new Gson on each call.
 */
package com.talbemex.suiteapp.log.json;

import com.google.gson.Gson;
import com.talbemex.ide.core.json.ObjectToJsonConverter;
import com.talbemex.ide.core.suiteapp.OperationResult;

/**
 * Converter from Operation Result to JSON string.
 */
public class OperationResultToJsonConverter implements ObjectToJsonConverter<OperationResult<?>> {

    @Override
    public String toJson(OperationResult<?> object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
