package com.talbemex.ide.core.authentication.domain;

/**
 * The data-center domains of an account, as the domains lookup returns them (with protocol).
 */
public record Domains(String restDomain, String systemDomain, String webservicesDomain) {

    /**
     * These getters return the same components as the record accessors restDomain(),
     * systemDomain() and webservicesDomain().
     */
    public String getRestDomain() {
        return restDomain;
    }

    public String getSystemDomain() {
        return systemDomain;
    }

    public String getWebservicesDomain() {
        return webservicesDomain;
    }
}
