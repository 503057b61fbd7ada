package com.talbemex.ide.core.runtime;

/**
 * Name and version of the client platform the SDK runs in, e.g. the Java command line.
 */
public class PlatformInfo {

  private final String platformName;
  private final String platformVersion;

  /**
   * Both values are stored as given; null is not rejected here.
   */
  public PlatformInfo(String platformName, String platformVersion) {
    this.platformName = platformName;
    this.platformVersion = platformVersion;
  }

  public String getPlatformName() {
    return platformName;
  }

  public String getPlatformVersion() {
    return platformVersion;
  }
}
