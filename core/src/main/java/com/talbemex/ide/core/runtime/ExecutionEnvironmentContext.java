/*
 * Holds the runtime details of the running SDK: JVM version, OS name and architecture, platform
 * info, SDK name and version, and the current command action. Instances come only from the nested
 * Builder, which sets the platform info and SDK version. The system properties are read when the
 * instance is created. toUserAgentString merges all these values into a single whitespace-free
 * User-Agent value.
 */
package com.talbemex.ide.core.runtime;

import com.talbemex.suiteapp.log.CommandLoggerName;

public class ExecutionEnvironmentContext {
  /**
   * Regex matching one or more whitespace characters, used with replaceAll so that each run is
   * removed.
   */
  private static final String SPACE_CHAR = "\\s+";
  private static final String EMPTY = "";
  private final String SYSTEM_PROPERTY_JAVA_VERSION = "java.version";
  private final String SYSTEM_PROPERTY_OS_ARCHITECTURE = "os.arch";
  private final String SYSTEM_PROPERTY_OS_NAME = "os.name";
  /**
   * Placeholders in order: platform name/version, OS name, SDK name/version, Java version, and
   * architecture after a semicolon.
   */
  private final String USER_AGENT_FORMAT = "%s/%s %s %s/%s Java/%s;%s";

  /**
   * These are read once per instance at construction, and each is null if the property is not set.
   */
  private final String javaVersion = System.getProperty(SYSTEM_PROPERTY_JAVA_VERSION);
  private final String osName = System.getProperty(SYSTEM_PROPERTY_OS_NAME);
  private final String osArchitecture = System.getProperty(SYSTEM_PROPERTY_OS_ARCHITECTURE);

  private PlatformInfo platformInfo;
  private final String sdkName;
  private String sdkVersion;
  private CommandLoggerName action;

  /**
   * The SDK name is fixed here and cannot be changed by the builder.
   */
  private ExecutionEnvironmentContext() {
    sdkName = "SuiteCloud SDK";
  }

  public String getSdkName() {
    return sdkName;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  public String getJavaVersion() {
    return javaVersion;
  }

  public String getOsArchitecture() {
    return osArchitecture;
  }

  public String getOsName() {
    return osName;
  }

  public PlatformInfo getPlatformInfo() {
    return platformInfo;
  }

  public CommandLoggerName getAction() {
    return action;
  }

  public void setAction(CommandLoggerName action) {
    this.action = action;
  }

  public static class Builder {
    private String sdkVersion;
    private PlatformInfo platformInfo;

    public Builder withPlatformInfo(PlatformInfo platformInfo) {
      this.platformInfo = platformInfo;
      return this;
    }

    public Builder withSdkVersion(String sdkVersion) {
      this.sdkVersion = sdkVersion;
      return this;
    }

    /**
     * Each build creates a new context, and any builder value that was never set stays null in the
     * result.
     */
    public ExecutionEnvironmentContext build() {
      ExecutionEnvironmentContext executionEnvironmentContext = new ExecutionEnvironmentContext();
      executionEnvironmentContext.platformInfo = this.platformInfo;
      executionEnvironmentContext.sdkVersion = this.sdkVersion;
      return executionEnvironmentContext;
    }
  }

  /**
   * getPlatformInfo() must not be null, or this throws. For example, platform "My IDE" 2.1 on "Mac
   * OS X" with SDK 1.0, Java 17.0.2 and x86_64 gives "MyIDE/2.1 MacOSX <sdk name without
   * spaces>/1.0 Java/17.0.2;x86_64".
   */
  public String toUserAgentString() {
    return String.format(this.USER_AGENT_FORMAT,
            safeRemoveSpace(this.getPlatformInfo().getPlatformName()),
            safeRemoveSpace(this.getPlatformInfo().getPlatformVersion()),
            safeRemoveSpace(this.getOsName()),
            safeRemoveSpace(this.getSdkName()),
            safeRemoveSpace(this.getSdkVersion()),
            safeRemoveSpace(this.getJavaVersion()),
            safeRemoveSpace(this.getOsArchitecture())
    );
  }

  /**
   * Null is passed through unchanged, and String.format then renders it as the text "null" in the
   * agent string.
   */
  private String safeRemoveSpace(String property) {
    return property == null ? property : property.replaceAll(SPACE_CHAR, EMPTY);
  }
}
