/*
 * Abstract checked base for configuration errors, carrying only a message.
 */
package com.talbemex.ide.core.configuration;

public abstract class ConfigurationException extends Exception {
    public ConfigurationException(String errorMessage) {
        super(errorMessage);
    }
}
