package com.talbemex.ide.core.services;

import com.talbemex.ide.core.exceptions.SecureStorageException;

/**
 * A service for storing the passkeys to decode the credentials in a secure storage.
 */

public interface SecureStorageService {

    /**
     * Retrieves the password of the credentials file
     * @param credentialsFileName name of the credentials file, used in error messages
     * @return a char[] of the decryption password that protects the user account credentials
     * file from other OS users.
     * Returns null if no password is stored.
     * @throws SecureStorageException when the secure storage is unavailable or reading from it fails.
     */
    char[] getCredentialsPasskey(String credentialsFileName) throws SecureStorageException;

    /**
     * Saves the password of the credentials file
     * @param password the password to store
     * @throws SecureStorageException when the secure storage is unavailable or the password is empty
     */
    void setCredentialsPasskey(char[] password) throws SecureStorageException;

    /**
     * Checks on the OS compatible secured storage
     * @return boolean
     */
    boolean isAvailable();

}
