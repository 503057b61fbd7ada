package com.talbemex.ide.core.credentials;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;

import org.apache.commons.lang3.StringUtils;

/**
 * Stored credentials for one auth ID; only entries with a complete certificate or a complete token
 * are accepted by the repository.
 */
public record AccountCredentials(AccountInfo accountInfo, OAuth2Token token, HostInfo hostInfo,
                                 CertificateInfo certificateInfo) {

    public AccountCredentials(AccountInfo accountInfo, OAuth2Token token, HostInfo hostInfo) {
        this(accountInfo, token, hostInfo, null);
    }

    /**
     * True only when both the certificate ID and private key are non-blank.
     */
    public boolean isClientCredentials() {
        return (certificateInfo != null
                && !StringUtils.isBlank(certificateInfo.certificateId())
                && !StringUtils.isBlank(certificateInfo.privateKey()));
    }

    /**
     * Requires access token, expiration date and refresh token all non-blank; a token missing any
     * of them fails.
     */
    public boolean isPKCE() {
        return (token != null
                && !StringUtils.isBlank(token.accessToken())
                && !StringUtils.isBlank(token.expirationDate())
                && !StringUtils.isBlank(token.refreshToken()));
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * The host the credentials were issued for, as the application URL.
     */
    public URLs getURLs() {
        return hostInfo == null ? null : new URLs(hostInfo.hostName());
    }

    public boolean isSupportedAccountCredentials() {
        return isClientCredentials() || isPKCE();
    }

}
