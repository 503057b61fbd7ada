/*
 * Names the host that credentials were issued for, plus a client ID.
 */
package com.talbemex.ide.core.credentials;

public record HostInfo(
        String hostName,
        String clientId
) {
}
