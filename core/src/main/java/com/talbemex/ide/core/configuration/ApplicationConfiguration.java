package com.talbemex.ide.core.configuration;

/**
 * Read-only view of application-wide settings; the implementation reads them from
 * application.properties.
 */
public interface ApplicationConfiguration {

    String getEncodingKey();

    int getAuthenticationTimeoutInSeconds();

    /**
     * Key of the older encryption of the credentials file, read to convert files written with it.
     */
    String getCipherKey();
}
