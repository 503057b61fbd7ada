/*
 * Implements the id and URL accessors of IAccount as plain bean properties: each getter returns
 * what its setter last stored, or null before any call. No checks, trimming or derivation link the
 * URLs, so the general URL, app URL, web service URL and REST URL must each be set on their own.
 */
package com.talbemex.suiteapp;

import com.talbemex.ide.core.account.IAccount;

/**
 * Holds the account id and the URLs of an account; roles, credentials and the remaining settings
 * are left to the subclasses.
 */
public abstract class AbstractAccount implements IAccount {

    private String url;
    private String appUrl;
    private String webServiceUrl;
    private String restUrl;
    private String accountId;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getAppUrl() {
        return appUrl;
    }

    @Override
    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    @Override
    public String getWebServiceUrl() {
        return webServiceUrl;
    }

    @Override
    public void setWebServiceUrl(String webServiceUrl) {
        this.webServiceUrl = webServiceUrl;
    }

    @Override
    public String getRestUrl() {
        return restUrl;
    }

    @Override
    public void setRestUrl(String restUrl) {
        this.restUrl = restUrl;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
