/*
 * Contract for turning any Throwable into a message string.
 */
package com.talbemex.ide.core.error;

public interface ExceptionHandler {
    
    public String getMessage(Throwable t);
}
