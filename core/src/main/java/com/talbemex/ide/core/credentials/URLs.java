package com.talbemex.ide.core.credentials;

/**
 * The host names stored with an account's credentials; app is the application host, without
 * protocol.
 */
public class URLs {

    /**
     * Kept exactly as given; no protocol is added or removed here.
     */
    private final String app;

    public URLs(String app) {
        this.app = app;
    }

    public String getApp() {
        return app;
    }
}
