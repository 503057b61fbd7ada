/*
 * Carries only a message; DefaultSuiteCloudProxyService throws it for a malformed, non-http(s) or
 * portless proxy URL.
 */
package com.talbemex.ide.core.configuration.proxy;

import com.talbemex.ide.core.configuration.ConfigurationException;

public class SuiteCloudProxyConfigurationException extends ConfigurationException {
    public SuiteCloudProxyConfigurationException(String message) {
        super(message);
    }
}
