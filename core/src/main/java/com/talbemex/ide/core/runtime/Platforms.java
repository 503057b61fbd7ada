package com.talbemex.ide.core.runtime;

/**
 * Client platforms known to the SDK; getName returns the name reported for each.
 */
public enum Platforms {

  /**
   * getName returns this display name, while name() still returns "JAVACLI".
   */
  JAVACLI("SuiteCloud CLI for Java");

  private final String name;

  Platforms(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }
}
