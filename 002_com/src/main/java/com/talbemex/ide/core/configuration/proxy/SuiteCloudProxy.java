package com.talbemex.ide.core.configuration.proxy;

import java.net.URL;

/**
 * The proxy that requests go through, taken from a validated SUITECLOUD_PROXY URL such as
 * http://proxy.example:8080; the port is always present.
 */
public class SuiteCloudProxy {

    private final String protocol;
    private final String host;
    private final int port;

    public SuiteCloudProxy(URL url) {
        this.protocol = url.getProtocol();
        this.host = url.getHost();
        this.port = url.getPort();
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
