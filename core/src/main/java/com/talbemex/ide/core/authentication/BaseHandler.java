package com.talbemex.ide.core.authentication;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared parts of the handlers of the local authorization callback server.
 */
public abstract class BaseHandler {

	/**
	 * The parameters of a query string, decoded; a null or empty query gives an empty map.
	 */
	protected Map<String, String> queryToMap(String query) {
		Map<String, String> result = new HashMap<>();
		if (query == null || query.isEmpty()) {
			return result;
		}
		// An empty segment, as in "a&&b", adds an entry with an empty key.
		for (String param : query.split("&")) {
			// The limit of 2 keeps an '=' inside a value, so "a=b=c" gives key a with value "b=c".
			String[] pair = param.split("=", 2);
			String key = URLDecoder.decode(pair[0], StandardCharsets.UTF_8);
			// A repeated key keeps its last value, and a name without '=' maps to an empty string.
			result.put(key, pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
		return result;
	}

	/**
	 * Sends the body with status 200 and closes the exchange.
	 */
	protected void writeResponse(HttpExchange httpExchange, byte[] body) throws IOException {
		// A body length of 0 makes HttpExchange use chunked encoding rather than a fixed empty
		// body.
		httpExchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = httpExchange.getResponseBody()) {
			os.write(body);
		}
	}
}
