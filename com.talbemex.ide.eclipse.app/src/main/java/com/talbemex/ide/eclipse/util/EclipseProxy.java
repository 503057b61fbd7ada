/*
 * Asks Eclipse's proxy service which proxy applies to a given URL and keeps that proxy's host and
 * port. retrieve must be called before getHost and getPort; until then host is null and port is 0.
 * A ServiceTracker is opened just for this one lookup and closed afterwards.
 */
package com.talbemex.ide.eclipse.util;

import java.net.URI;

import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Looks up the Eclipse proxy settings for a URL.
 *
 */
@Deprecated
public class EclipseProxy {

    private final String url;

    protected String host;
    protected int port;

    /**
     * Default Constructor
     *
     * @param url String URL to lookup proxy information
     */
    public EclipseProxy(String url) {
        this.url = url;
    }

    /**
     * Retrieve the proxy information for the given URL.
     */
    @SuppressWarnings("deprecation")
    public void retrieve() throws Exception {

        // A malformed URL throws URISyntaxException here, before any service is touched.
        URI uri = new URI(url);

        ServiceTracker proxyTracker = new ServiceTracker(
                FrameworkUtil.getBundle( this.getClass() ).getBundleContext(), IProxyService.class.getName(), null );
        proxyTracker.open();

        IProxyService proxyService = (IProxyService) proxyTracker.getService();

        IProxyData[] proxyDataForHost = proxyService.select(uri);

        // Each entry that has a host overwrites the previous values, so the last one wins; for
        // example, entries a:8080 then b:443 leave host b and port 443. If no entry has a host,
        // the fields keep their earlier values.
        for ( IProxyData data : proxyDataForHost )
        {
            if ( data.getHost() != null )
            {
                host = data.getHost();
                port = data.getPort();
            }
        }

        proxyService = null;
        proxyTracker.close();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        // Reports 0 until retrieve has found an entry with a host.
        return port;
    }
}
