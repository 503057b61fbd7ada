package com.oracle.ccss.bean;

/**
 * The signing servers, each at a site. No address is built in: a server's URL comes from the
 * system property "ccss.server.url.&lt;NAME&gt;", else from "ccss.server.url", else from the
 * environment variable CCSS_SERVER_URL.
 */
public enum Servers
{
    /**
     * Servers map to sites many-to-one: SLC has both SLC_SOLARIS and HQ_MAC, while UK has only
     * UK_MAC.
     */
    PHX_PROD_LINUX(Sites.PHX),
    IAD_PROD_LINUX(Sites.IAD),
    LHR_PROD_LINUX(Sites.LHR),
    PHX_PROD_WINDOWS(Sites.PHX),
    IAD_PROD_WINDOWS(Sites.IAD),
    LHR_PROD_WINDOWS(Sites.LHR),
    SLC_SOLARIS(Sites.SLC),
    ADC_SOLARIS(Sites.ADC),
    HQ_MAC(Sites.SLC),
    UK_MAC(Sites.UK);

    public static final String SERVER_URL_PROPERTY = "ccss.server.url";
    public static final String SERVER_URL_VARIABLE = "CCSS_SERVER_URL";

    private final Sites site;

    Servers(Sites site)
    {
        this.site = site;
    }

    public Sites getSite()
    {
        return site;
    }

    /**
     * @throws IllegalStateException when no URL is configured for the server
     */
    public String getServerUrl()
    {
        String url = System.getProperty(SERVER_URL_PROPERTY + "." + name());
        // A per-server property stops the fallback even when it is blank. A blank value then fails
        // the check below instead of falling back to the general URL.
        if (url == null)
        {
            // The environment variable is only the default for the general property. A set
            // ccss.server.url hides it, even when that property is blank.
            url = System.getProperty(SERVER_URL_PROPERTY, System.getenv(SERVER_URL_VARIABLE));
        }
        if (url == null || url.trim().isEmpty())
        {
            throw new IllegalStateException("No URL is configured for signing server " + name() + ", set the system property "
                    + SERVER_URL_PROPERTY + " or the environment variable " + SERVER_URL_VARIABLE);
        }
        // Surrounding whitespace is dropped, whichever of the three sources supplied the URL.
        return url.trim();
    }
}
