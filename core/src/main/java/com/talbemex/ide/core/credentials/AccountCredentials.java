package com.talbemex.ide.core.credentials;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.UrlUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Stored credentials for one auth ID; only entries with a complete certificate or a complete token
 * are accepted by the repository. Token-based (OAuth 1.0) credentials carry the token instead
 * (tbaToken): a saved token, kept in the older credentials file, or the token of the account that
 * the older command line names by its options; such an account (account) signs in with its
 * password when it has no token. These are never kept in the repository's file.
 */
public record AccountCredentials(AccountInfo accountInfo, OAuth2Token token, HostInfo hostInfo,
                                 CertificateInfo certificateInfo, IAccount account, Token tbaToken) {

    public AccountCredentials(AccountInfo accountInfo, OAuth2Token token, HostInfo hostInfo,
                              CertificateInfo certificateInfo) {
        this(accountInfo, token, hostInfo, certificateInfo, null, null);
    }

    public AccountCredentials(AccountInfo accountInfo, OAuth2Token token, HostInfo hostInfo) {
        this(accountInfo, token, hostInfo, null);
    }

    /**
     * Token-based credentials of an account.
     */
    public AccountCredentials(IAccount account, Token tbaToken) {
        this(null, null, null, null, account, tbaToken);
    }

    /**
     * Token-based credentials issued for the account and role of the token info, at the host.
     */
    public AccountCredentials(AccountInfo accountInfo, Token tbaToken, URLs urls) {
        this(accountInfo, null, urls == null ? null : new HostInfo(urls.getApp(), null), null, null, tbaToken);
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

    public IAccount getAccount() {
        return account;
    }

    /**
     * The token of token-based credentials.
     */
    public Token getToken() {
        return tbaToken;
    }

    /**
     * True for a host that is neither a production nor an f host.
     */
    public boolean isDevelopmentMode() {
        return hostInfo != null && !UrlUtil.isProductionUrl(hostInfo.hostName()) && !UrlUtil.isFUrl(hostInfo.hostName());
    }

    public boolean isSupportedAccountCredentials() {
        return isClientCredentials() || isPKCE();
    }

}
