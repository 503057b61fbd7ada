/*
 * Reads the SUITECLOUD_PROXY environment variable on each call and returns null when it is unset.
 */
package com.talbemex.ide.core.configuration;

public class DefaultEnvironmentVariableService implements EnvironmentVariableService {

    private static final String SUITECLOUD_PROXY = "SUITECLOUD_PROXY";

    @Override
    public String getSuiteCloudProxy() {
        return System.getenv().get(SUITECLOUD_PROXY);
    }
}
