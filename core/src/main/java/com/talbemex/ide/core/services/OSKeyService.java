package com.talbemex.ide.core.services;

import com.talbemex.ide.core.exceptions.SecureStorageException;

/**
 * Supplies the credentials keystore password from OS secure storage. Availability should be
 * checked first, since the implementation fails when no store exists.
 */
public interface OSKeyService {

    /**
     * Whether a secure storage is available in the current environment
     * @return true if yes, false otherwise.
     */
    boolean isAvailable();

    /**
     * Returns the credentials file's password for decrypting purposes.
     * @return the complete decrypt password's bootstrap material.
     */
    String getDecryptCredentialsBootstrapMaterial() throws SecureStorageException;

    /**
     * Returns the credentials file's password for encrypting purposes.
     * @return The complete encrypt password's bootstrap material.
     */
    String getEncryptCredentialsBootstrapMaterial() throws SecureStorageException;
}
