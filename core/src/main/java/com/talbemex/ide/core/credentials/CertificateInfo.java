/*
 * Pairs a private key with a certificate ID for client-credentials sign-in.
 */
package com.talbemex.ide.core.credentials;

public record CertificateInfo(
        String privateKey,
        String certificateId
) {
}
