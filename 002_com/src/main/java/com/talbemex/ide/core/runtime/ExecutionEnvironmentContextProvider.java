package com.talbemex.ide.core.runtime;

/**
 * Builds the ExecutionEnvironmentContext that describes the running JVM, operating system, host
 * platform and SDK.
 */
public class ExecutionEnvironmentContextProvider {

  private static ExecutionEnvironmentContextProvider INSTANCE;

  private final String SYSTEM_PROPERTY_JAVA_VERSION = "java.version";
  private final String SYSTEM_PROPERTY_OS_ARCHITECTURE = "os.arch";
  private final String SYSTEM_PROPERTY_OS_NAME = "os.name";

  private ExecutionEnvironmentContextProvider() {
  }

  /**
   * Lazy initialisation without synchronisation, so two threads racing on the first call can each
   * create an instance.
   */
  public static ExecutionEnvironmentContextProvider getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new ExecutionEnvironmentContextProvider();
    }
    return INSTANCE;
  }

  /**
   * The three system properties may be null when unset; the platform values come from the caller's
   * PlatformInfo, which must be non-null.
   */
  public ExecutionEnvironmentContext getExecutionEnvironmentContext(PlatformInfo platformInfo) {
    final String javaVersion = System.getProperty(SYSTEM_PROPERTY_JAVA_VERSION);
    final String osName = System.getProperty(SYSTEM_PROPERTY_OS_NAME);
    final String osArchitecture = System.getProperty(SYSTEM_PROPERTY_OS_ARCHITECTURE);
    final String platformName = platformInfo.getPlatformName();
    final String platformVersion = platformInfo.getPlatformVersion();
    final String sdkName = "SuiteCloud SDK";
    final String sdkVersion = getSdkVersion();

    return new ExecutionEnvironmentContext.Builder()
        .withJavaVersion(javaVersion)
        .withOsName(osName)
        .withOsArchitecture(osArchitecture)
        .withPlatformName(platformName)
        .withPlatformVersion(platformVersion)
        .withSdkName(sdkName)
        .withSdkVersion(sdkVersion)
        .build();
  }

  private String getSdkVersion() {
    // The implementation version comes from the JAR manifest and is null when the class is loaded
    // from plain class files, so it is mapped to "".
    final String sdkVersion = this.getClass().getPackage().getImplementationVersion();
    return sdkVersion != null ? sdkVersion : "";
  }
}
