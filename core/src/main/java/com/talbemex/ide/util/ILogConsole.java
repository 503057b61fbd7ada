/*
 * Sink for console messages tagged with one of five types.
 */
package com.talbemex.ide.util;

public interface ILogConsole {
    public enum Type {
        ERROR, INFO, OUTPUT, WARNING, ACTION_REQUIRED;
    }

    public void log(Type type, String msg);
}
