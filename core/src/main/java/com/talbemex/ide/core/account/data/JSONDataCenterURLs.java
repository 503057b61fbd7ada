/*
 * A mutable bean with three domain strings; each is null until its setter is called.
 */
package com.talbemex.ide.core.account.data;

/**
 * The data-center domains of the account of a roles lookup entry, with protocol.
 */
public class JSONDataCenterURLs {

    private String restDomain;
    private String systemDomain;
    private String webservicesDomain;

    public String getRestDomain() {
        return restDomain;
    }

    /**
     * The setters store values as given, so a null or blank domain is kept as it is.
     */
    public void setRestDomain(String restDomain) {
        this.restDomain = restDomain;
    }

    public String getSystemDomain() {
        return systemDomain;
    }

    public void setSystemDomain(String systemDomain) {
        this.systemDomain = systemDomain;
    }

    public String getWebservicesDomain() {
        return webservicesDomain;
    }

    public void setWebservicesDomain(String webservicesDomain) {
        this.webservicesDomain = webservicesDomain;
    }
}
