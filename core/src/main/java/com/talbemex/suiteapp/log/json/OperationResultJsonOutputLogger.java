/*
 * Turns each operation result into JSON with the injected converter and prints it with println, so
 * every result ends with the platform line separator; the converter decides the format.
 */
package com.talbemex.suiteapp.log.json;

import com.talbemex.ide.core.json.ObjectToJsonConverter;
import com.talbemex.ide.core.suiteapp.OperationResult;

/**
 * Prints an operation result as one line of JSON on standard output.
 */
public class OperationResultJsonOutputLogger implements JsonOutputLogger<OperationResult<?>> {

    private final ObjectToJsonConverter<OperationResult<?>> objectToJsonConverter;

    public OperationResultJsonOutputLogger(ObjectToJsonConverter<OperationResult<?>> objectToJsonConverter) {
        this.objectToJsonConverter = objectToJsonConverter;
    }

    @Override
    public void logJson(OperationResult<?> operationResult) {
        System.out.println(objectToJsonConverter.toJson(operationResult));
    }
}
