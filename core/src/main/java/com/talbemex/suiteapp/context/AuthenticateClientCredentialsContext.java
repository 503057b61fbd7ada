/*
 * Immutable record of the values needed for client-credentials authentication, with a factory that
 * copies them out of stored account credentials.
 */
package com.talbemex.suiteapp.context;

import com.talbemex.ide.core.credentials.AccountCredentials;

public record AuthenticateClientCredentialsContext(
        String authId,
        String accountId,
        String clientId,
        String certificateId,
        String privateKey,
        String url
) {
    /**
     * Maps company ID to accountId and host name to url, while the auth ID comes from the caller.
     * The credentials and each nested info object must be non-null.
     */
    public static AuthenticateClientCredentialsContext fromAccountCredentials(String storedAuthId, AccountCredentials accountCredentials) {
        return new AuthenticateClientCredentialsContext(
                storedAuthId,
                accountCredentials.accountInfo().companyId(),
                accountCredentials.hostInfo().clientId(),
                accountCredentials.certificateInfo().certificateId(),
                accountCredentials.certificateInfo().privateKey(),
                accountCredentials.hostInfo().hostName()
        );
    }
}
