/*
 * Callback for a failed HTTP request that receives the request, the response and the status code;
 * implementations may throw.
 */
package com.talbemex.ide.core.error;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public interface HttpRequestErrorHandler {

    void processError(HttpUriRequest httpRequest, HttpResponse response, int statusCode) throws Exception;
}
