/*
 * Declares one lookup that returns the SuiteCloud proxy setting as a string.
 */
package com.talbemex.ide.core.configuration;

public interface EnvironmentVariableService {

    String getSuiteCloudProxy();

}
