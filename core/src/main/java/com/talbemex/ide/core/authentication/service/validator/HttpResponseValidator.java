/*
 * Turns an HTTP response into a validation result. Status 200 passes. 502 becomes an unknown-host
 * message naming the URL, and a 500 with an HTML body becomes a generic unexpected-error message.
 * Any other status takes its message from the body's JSON "error" field, or from the reason phrase
 * when there is no entity.
 */
package com.talbemex.ide.core.authentication.service.validator;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talbemex.ide.core.Messages;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

public class HttpResponseValidator {

    private static final String ERROR = "error";
    private static final String MESSAGE = "message";

    public HttpResponseValidationResult validate(String url, HttpResponse response) throws IOException {
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();

        if (statusCode == 200) {
            return HttpResponseValidationResult.valid();
        }

        if (statusCode == 502) {
            return HttpResponseValidationResult.error(Messages.bind(Messages.msg_unknown_host, url));
        }
        // A 500 that returns an HTML page is replaced by a fixed message, so no page markup
        // reaches the user.
        if (statusCode == 500 && response.getFirstHeader("Content-Type").getValue().startsWith("text/html")) {
            return HttpResponseValidationResult.error(Messages.msg_unexpected_error);
        }
        HttpEntity entity = response.getEntity();
        // Without an entity, only the status line's reason phrase is available, for example
        // "Forbidden".
        String errorMessage = entity == null ? statusLine.getReasonPhrase() : extractErrorMessage(entity);
        return HttpResponseValidationResult.error(errorMessage);
    }

    private String extractErrorMessage(HttpEntity entity) throws IOException {
        // Reading the entity consumes its content stream.
        String body = EntityUtils.toString(entity);
        try {
            JsonObject object = new Gson().fromJson(body, JsonObject.class);
            // Accepts both {"error":{"message":"Bad token"}} and {"error":"Bad token"}; each
            // yields "Bad token".
            JsonElement message = object.get(ERROR).isJsonObject() ? object.get(ERROR).getAsJsonObject().get(MESSAGE) : object.get(ERROR);
            return message.getAsString();
        } catch (Exception e) {
            return body;
        }
    }
}
