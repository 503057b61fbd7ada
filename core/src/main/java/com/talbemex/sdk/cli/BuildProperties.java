/*
 * Loads the build.properties classpath resource into Properties on first use and exposes its build
 * version; later getInstance calls reuse the one loaded instance.
 */
package com.talbemex.sdk.cli;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildProperties {

  private static final String BUILD_PROPERTIES_FILE = "build.properties";
  private static final String BUILD_VERSION_PROPERTY = "build.version";
  private final Properties properties;
  private static BuildProperties instance;

  private BuildProperties() {
    this.properties = new Properties();

    try (InputStream is = getClass().getClassLoader().getResourceAsStream(BUILD_PROPERTIES_FILE)) {
      properties.load(is);
    } catch (IOException e) {
      // An I/O failure while loading surfaces as an unchecked exception that names the file.
      throw new RuntimeException("Can't load " + BUILD_PROPERTIES_FILE);
    }
  }

  public static BuildProperties getInstance() {
    if (instance == null) {
      instance = new BuildProperties();
    }
    return instance;
  }

  public String getBuildVersion() {
    // Returns null when the file has no build.version entry.
    return properties.getProperty(BUILD_VERSION_PROPERTY);
  }
}
