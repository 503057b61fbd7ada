package com.talbemex.ide.core.authentication;

import com.talbemex.ide.util.FileUtil;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.lang3.StringUtils;

public class AuthorizeRequestTokenHandler extends BaseHandler {

	private static final String SUCCESS_HTML_PAGE = "html/oauth-success.html";
	private static final String FAILURE_HTML_PAGE = "html/oauth-failure.html";
	private static final String HTML_BODY_RESPONSE_SUCCESS = FileUtil.readResourceFile(SUCCESS_HTML_PAGE);
	private static final String HTML_BODY_RESPONSE_DENIED = FileUtil.readResourceFile(FAILURE_HTML_PAGE);

	/**
	 * Queue of the token-based (OAuth 1.0) verifier server, which makes a handler per request.
	 */
	private BlockingQueue<Map<String, String>> queue;

	public AuthorizeRequestTokenHandler() {
	}

	public AuthorizeRequestTokenHandler(BlockingQueue<Map<String, String>> queue) {
		this.queue = queue;
	}

	/**
	 * Token-based (OAuth 1.0) callback: the parameters are queued, and the page tells whether a
	 * verifier came back.
	 */
	public void handleRequest(HttpExchange httpExchange) throws IOException, InterruptedException {
		Map<String, String> paramsReceived = queryToMap(httpExchange.getRequestURI().getQuery());
		queue.put(paramsReceived);
		String htmlBody = StringUtils.isEmpty(paramsReceived.get("oauth_verifier")) ? HTML_BODY_RESPONSE_DENIED : HTML_BODY_RESPONSE_SUCCESS;
		httpExchange.getResponseHeaders().set("Content-Type", "text/html");
		writeResponse(httpExchange, htmlBody.getBytes());
	}

	public void handleRequest(HttpExchange httpExchange, BlockingQueue<Map<String, String>> queue, String state) throws IOException, InterruptedException {
		Map<String, String> paramsReceived = queryToMap(httpExchange.getRequestURI().getQuery());
		// The received parameters are queued before they are checked, so the waiting consumer gets
		// them even when the page shown is the failure page.
		queue.put(paramsReceived);
		// true when the request is missing the code or carries a mismatching state
		boolean isRequestValid = paramsReceived.isEmpty() || StringUtils.isEmpty(paramsReceived.get("code")) || !state.equals(paramsReceived.get("state"));
		// The failure page is shown when the query is empty, the code is empty, or the state does
		// not match the one expected.
		String htmlBody = isRequestValid ? HTML_BODY_RESPONSE_DENIED : HTML_BODY_RESPONSE_SUCCESS;
		httpExchange.getResponseHeaders().set("Content-Type", "text/html");
		writeResponse(httpExchange, htmlBody.getBytes());
	}
}
