/*
 * Declares one accessor that returns the file cabinet upload path as a string.
 */
package com.talbemex.ide.core.configuration;

public interface AppEndpointsConfiguration {

    String getFileCabinetUploadPath();
}
