/*
 * Contract for a local server that returns a string from start, waits with a timeout for one map
 * of strings, stops, and reports a state value.
 */
package com.talbemex.ide.core.authentication.server;

import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.util.Map;

public interface LocalAuthServer {

    String start() throws LocalAuthServerException, SuiteCloudServiceException;

    Map<String, String> pollWithTimeout() throws LocalAuthServerException, SuiteCloudServiceException;

    void stop();

    String getState();
}
