package com.talbemex.ide.core.configuration.proxy;

import java.net.URL;

/**
 * The proxy that requests go through, taken from a validated SUITECLOUD_PROXY URL such as
 * http://proxy.example:8080; the port is always present.
 */
public class SuiteCloudProxy {

    /**
     * Kept as given; this class checks nothing itself.
     */
    private final URL url;

    public SuiteCloudProxy(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }
}
