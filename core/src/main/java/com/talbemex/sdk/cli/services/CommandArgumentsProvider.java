/*
 * Holds the parsed command arguments as a map from argument name to value and hands them out
 * through the resolver's Provider interface.
 */
package com.talbemex.sdk.cli.services;

import com.talbemex.resolver.resolution.Provider;

import java.util.Map;

public class CommandArgumentsProvider implements Provider<Map<String, Object>> {

    private Map<String, Object> commandArguments;

    @Override
    public Map<String, Object> get() {
        // Returns null until setCommandArguments has been called.
        return commandArguments;
    }

    public void setCommandArguments(Map<String, Object> commandArguments) {
        this.commandArguments = commandArguments;
    }
}
