package com.talbemex.ide.core.runtime;

/**
 * Builds the ExecutionEnvironmentContext that describes the running JVM, operating system, host
 * platform and SDK.
 */
public class ExecutionEnvironmentContextProvider {

  private static ExecutionEnvironmentContextProvider INSTANCE;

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
   * The context reads the Java, OS name and OS architecture system properties itself, which may be
   * null when unset; the platform values come from the caller's PlatformInfo.
   */
  public ExecutionEnvironmentContext getExecutionEnvironmentContext(PlatformInfo platformInfo) {
    final String sdkVersion = getSdkVersion();

    return new ExecutionEnvironmentContext.Builder()
        .withPlatformInfo(platformInfo)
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
