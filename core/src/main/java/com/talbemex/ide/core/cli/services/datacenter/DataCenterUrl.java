package com.talbemex.ide.core.cli.services.datacenter;

/**
 * Holds get_data_center response properties
 */
public class DataCenterUrl {

    private final String appUrl;
    private final String webServiceUrl;
    private final String restUrl;

    public DataCenterUrl(String appUrl, String webServiceUrl, String restUrl) {
        this.appUrl = appUrl;
        this.webServiceUrl = webServiceUrl;
        this.restUrl = restUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getWebServiceUrl() {
        return webServiceUrl;
    }

    public String getRestUrl() {
        return restUrl;
    }
}
