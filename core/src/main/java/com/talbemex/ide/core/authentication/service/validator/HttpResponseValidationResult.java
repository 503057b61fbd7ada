/*
 * Holds the outcome of checking an HTTP response: a valid flag, plus error text that is set only
 * on failure. The fields are set only by the two static factories, because the constructor is
 * private.
 */
package com.talbemex.ide.core.authentication.service.validator;

public class HttpResponseValidationResult {

    private boolean isValid;
    private String error;

    private HttpResponseValidationResult() {
    }

    public boolean isValid() {
        return isValid;
    }

    public String getError() {
        return error;
    }

    /**
     * Builds an invalid result whose text is later shown to the user.
     */
    public static HttpResponseValidationResult error(String error) {
        HttpResponseValidationResult result = new HttpResponseValidationResult();
        result.isValid = false;
        result.error = error;
        return result;
    }

    /**
     * The error text stays null for a valid result.
     */
    public static HttpResponseValidationResult valid() {
        HttpResponseValidationResult result = new HttpResponseValidationResult();
        result.isValid = true;
        return result;
    }
}
