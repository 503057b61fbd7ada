package com.talbemex.ide.core.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base of the handlers of the local server; sendReply answers a request with a text body.
 */
public abstract class AbstractHttpHandler implements HttpHandler {

	protected void sendReply(HttpExchange exchange, int code, String contentType, String body) throws IOException {
		// A null body is sent as an empty body.
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
		// The length is the UTF-8 byte count, not the character count: "é" is one character but
		// two bytes. A length of 0 makes the server use chunked encoding.
		exchange.sendResponseHeaders(code, bytes.length);
		// Closing the stream ends the response body.
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
