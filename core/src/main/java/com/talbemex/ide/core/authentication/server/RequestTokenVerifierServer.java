/*
 * Lifecycle of a callback server: start it for its URL, poll for the verifier, then stop it.
 */
package com.talbemex.ide.core.authentication.server;

import java.util.Map;

public interface RequestTokenVerifierServer {

	String start() throws Exception;

	Map<String, String> pollWithTimeout() throws Exception;

	void stop();

}
