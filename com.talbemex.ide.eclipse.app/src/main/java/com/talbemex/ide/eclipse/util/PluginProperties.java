/*
 * Loads the bundle's plugin.properties once and keeps it in a shared holder for lookups by key.
 * getInstance builds the holder on its first call and reuses it afterwards; if loading fails the
 * exception propagates and the field stays null, so the next call tries again.
 */
package com.talbemex.ide.eclipse.util;

import java.io.IOException;
import java.util.Properties;

public class PluginProperties {

    protected static PluginPropertiesSingleton instance = null;

    public static class PluginPropertiesSingleton {

        protected static final String PLUGIN_PROPERTIES = "/plugin.properties"; //$NON-NLS-1$

        protected Properties props = new Properties();

        public PluginPropertiesSingleton() throws IOException {

            // Load the plugin properties file
            props.load(
                    EclipseUtil.getInternalFile("com.talbemex.ide.eclipse.app", PLUGIN_PROPERTIES)); //$NON-NLS-1$
        }

        public String get(String key) throws IOException {

            // A missing key gives null.
            return (String) props.get(key);
        }
    } // End Class

    public static PluginPropertiesSingleton getInstance() throws Exception {

        if (instance == null) {

            instance = new PluginPropertiesSingleton();
        }

        return instance;
    }
}
