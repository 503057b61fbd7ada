/*
 * Loads app.endpoint.paths.properties from the classpath once, in the private constructor, and
 * serves its values through a lazily created shared instance. An IOException while loading is
 * rethrown as a RuntimeException with the file name.
 */
package com.talbemex.ide.core.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppEndpointsProperties implements AppEndpointsConfiguration {

    private static AppEndpointsConfiguration instance;
    private static final String APP_ENDPOINT_PATHS_PROPERTIES = "app.endpoint.paths.properties";
    private static final String FILECABINETUPLOAD = "filecabinetupload";

    private final Properties properties = new Properties();

    private AppEndpointsProperties() {
        try (InputStream is = getClass().getClassLoader().getResourceAsStream(APP_ENDPOINT_PATHS_PROPERTIES)) {
            properties.load(is);
        } catch (IOException e) {
            throw new RuntimeException("Can't load " + APP_ENDPOINT_PATHS_PROPERTIES);
        }
    }

    /**
     * The instance is created on first call without locking, so concurrent first calls may each
     * build and load their own instance.
     */
    public static AppEndpointsConfiguration getInstance() {
        if (instance == null) {
            instance = new AppEndpointsProperties();
        }

        return instance;
    }

    @Override
    public String getFileCabinetUploadPath() {
        // Returns null when filecabinetupload is absent from the file.
        return properties.getProperty(FILECABINETUPLOAD);
    }
}
