package com.talbemex.ide.core.configuration;

/**
 * Read-only view of application-wide settings; the implementation reads them from
 * application.properties.
 */
public interface ApplicationConfiguration {

    String getEncodingKey();

    int getAuthenticationTimeoutInSeconds();
}
