/*
 * Turns a failed HTTP response into a FatalException wrapped in the remote-error message, so
 * processError always throws. getErrorMessage chooses the text according to the status code,
 * parsing HTML bodies with ParseError and mapping known server codes to client messages.
 */
package com.talbemex.ide.core.error;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.http.ParseError;
import com.talbemex.ide.exception.FatalException;
import com.talbemex.ide.util.HttpUtil;
import com.talbemex.ide.util.Log;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpRequestErrorHandlerImpl implements HttpRequestErrorHandler {
    private static final String HTML_TAG = "<html>";

    /**
     * Joins two parts with a dash, e.g. "Bad Request - some body text".
     */
    private static final String DEFAULT_ERROR_MESSAGE_TEMPLATE = "%s - %s";

    @Override
    public void processError(HttpUriRequest httpRequest, HttpResponse response, int statusCode)
            throws Exception
    {
        String message = Messages.bind(Messages.msg_remote_error, getErrorMessage(httpRequest, response, statusCode));
        throw new FatalException(message);
    }

    protected String getErrorMessage(HttpUriRequest httpRequest, HttpResponse response, int statusCode) throws Exception {
        // The body is read before branching. It is logged at error level only when debug logging
        // is on and the body is not empty.
        String htmlContent = HttpUtil.getResponseAsString(response);
        if (Log.getLogger().isDebugEnabled() && !StringUtils.isEmpty(htmlContent)) {
            Log.error(htmlContent);
        }

        // Bodies of 206 and 500 responses are always parsed as HTML, whatever they contain.
        if (statusCode == HttpStatus.SC_PARTIAL_CONTENT || statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR ) {
            ParseError pe = new ParseError(htmlContent);
            return pe.getHtmlMessage();
        } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
            String serverErrorMessage = htmlContent;

            // A 400 body is parsed only if it contains the literal lowercase <html> tag; otherwise
            // the raw body text is used as the server error code.
            if (htmlContent.contains(HTML_TAG)) {
                ParseError parseError = new ParseError(htmlContent);
                serverErrorMessage = parseError.getHtmlMessage();
            }

            String clientErrorMessage = ServerErrorToClientMessageMap.getInstance()
                    .getErrorMessage(serverErrorMessage);

            // A known server code such as TWO_FA_REQD is replaced by its client message.
            if (clientErrorMessage != null) {
                return clientErrorMessage;
            }

            // Holds the status line's reason phrase, so the 400 fallback reads, for example, "Bad
            // Request - <body text>".
            String requestURL = response.getStatusLine().getReasonPhrase();
            return String.format(DEFAULT_ERROR_MESSAGE_TEMPLATE, requestURL, serverErrorMessage);
        }

        // Any other status reports the request URL and the reason phrase, e.g. "<request URL> -
        // Not Found".
        String requestURL = httpRequest.getURI().toURL().toString();
        String reason = response.getStatusLine().getReasonPhrase();
        return String.format(DEFAULT_ERROR_MESSAGE_TEMPLATE, requestURL, reason);
    }
}
