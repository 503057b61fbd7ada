/*
 * Declares accessors for three REST endpoint paths; the introspect accessor returns Object.
 */
package com.talbemex.ide.core.configuration;

public interface RESTEndpointConfiguration {

    String getFileCabinetFolderInfoPath();

    String getTokenInfoPath();

    Object getIntrospectPath();
}
