package com.talbemex.ide.core.cli.services;

import com.talbemex.resolver.resolution.Provider;

import java.util.Map;

/**
 * The Provider class for all command line arguments from the current command.
 */

public class CommandArgumentsProvider implements Provider<Map<String, Object>> {

  /**
   * Holds the caller's map itself; get always returns that same instance, so later changes to it
   * are visible to every consumer.
   */
  private Map<String, Object> commandArguments;


  public CommandArgumentsProvider(Map<String, Object> commandArguments) {
    this.commandArguments = commandArguments;
  }

  @Override
  public Map<String, Object> get() {
    return commandArguments;
  }


}
