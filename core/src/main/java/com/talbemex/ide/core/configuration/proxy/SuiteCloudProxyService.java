/*
 * Declares one proxy lookup that returns an optional proxy or throws a configuration exception.
 */
package com.talbemex.ide.core.configuration.proxy;

import java.util.Optional;

public interface SuiteCloudProxyService {

    Optional<SuiteCloudProxy> getSuiteCloudProxy() throws SuiteCloudProxyConfigurationException;

}
