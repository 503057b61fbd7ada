/*
 * Reads application.properties from the classpath once and exposes the encoding key, the cipher
 * key and the authentication timeout from it. getInstance builds the single instance on its first
 * call, and the constructor loads the file, so every getter reads the same values.
 */
package com.talbemex.ide.core.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ApplicationProperties implements ApplicationConfiguration {

    /**
     * Fallback in seconds, used only when the timeout key is absent.
     */
    private static final int DEFAULT_AUTHENTICATION_TIMEOUT = 300;
    private static ApplicationConfiguration instance;

    private static final String APPLICATION_PROPERTIES_FILE = "application.properties";
    private static final String DEFAULT_ENCODING_KEY = "default-encoding-key";
    private static final String CIPHER_KEY = "cipher-key";
    private static final String AUTHENTICATION_TIMEOUT_IN_SECONDS = "authentication-timeout-in-seconds";

    private final Properties properties = new Properties();

    private ApplicationProperties() {
        // A missing resource gives a null stream, and Properties.load then throws
        // NullPointerException, which this catch does not convert.
        try (InputStream is = getClass().getClassLoader().getResourceAsStream(APPLICATION_PROPERTIES_FILE)) {
            properties.load(is);
        } catch (IOException e) {
            throw new RuntimeException("Can't load " + APPLICATION_PROPERTIES_FILE);
        }
    }

    public static ApplicationConfiguration getInstance() {
        if (instance == null) {
            instance = new ApplicationProperties();
        }

        return instance;
    }

    @Override
    public String getEncodingKey() {
        return properties.getProperty(DEFAULT_ENCODING_KEY);
    }

    @Override
    public int getAuthenticationTimeoutInSeconds() {
        // An absent key gives 300, a value of "600" gives 600, and a non-numeric value throws
        // NumberFormatException.
        String timeout = properties.getProperty(AUTHENTICATION_TIMEOUT_IN_SECONDS);
        if (timeout == null) {
            return DEFAULT_AUTHENTICATION_TIMEOUT;
        } else {
            return Integer.parseInt(timeout);
            
        }
    }

    @Override
    public String getCipherKey() {
        // Returns null when cipher-key is absent.
        return properties.getProperty(CIPHER_KEY);
    }

}
