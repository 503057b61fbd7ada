/*
 * Loads rest.endpoint.properties from the classpath in the private constructor and hands out one
 * lazily built instance. Its getters return raw property values, or null for absent keys.
 */
package com.talbemex.ide.core.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RESTEndpointProperties implements RESTEndpointConfiguration {

    private static RESTEndpointConfiguration instance;
    private static final String FILE_CABINET_FOLDER_INFO = "filecabinet-folder-info";
    private static final String INTROSPECT = "introspect";
    private static final String REST_ENDPOINT_PROPERTIES_FILE = "rest.endpoint.properties";
    private static final String TOKEN_INFO = "token-info";

    private final Properties properties = new Properties();

    private RESTEndpointProperties() {
        try (InputStream is = getClass().getClassLoader().getResourceAsStream(REST_ENDPOINT_PROPERTIES_FILE)) {
            properties.load(is);
        } catch (IOException e) {
            // The trace is printed here because the RuntimeException below is built without the
            // IOException as its cause.
            e.printStackTrace();
            throw new RuntimeException("Can't load " + REST_ENDPOINT_PROPERTIES_FILE);
        }
    }

    public static RESTEndpointConfiguration getInstance() {
        // There is no locking, so simultaneous first calls can construct and load twice, and the
        // last assignment wins.
        if (instance == null) {
            instance = new RESTEndpointProperties();
        }

        return instance;
    }

    @Override
    public String getFileCabinetFolderInfoPath() {
        return properties.getProperty(FILE_CABINET_FOLDER_INFO);
    }

    @Override
    public String getTokenInfoPath() {
        return properties.getProperty(TOKEN_INFO);
    }

    /**
     * Narrows the interface's Object return type to String, which Java allows for overrides.
     */
    @Override
    public String getIntrospectPath() {
        return properties.getProperty(INTROSPECT);
    }
}
