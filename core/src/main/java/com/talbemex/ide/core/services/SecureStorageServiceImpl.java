/*
 * Keeps the credentials passkey in the operating system's credential store, which is obtained
 * through the credentialstorage library's StorageProvider. The store is created on first use and
 * then reused. While it cannot be obtained, reads and writes throw SecureStorageException and
 * isAvailable returns false. The passkey is read and written under the same fixed key name.
 */
package com.talbemex.ide.core.services;

import com.microsoft.credentialstorage.SecretStore;
import com.microsoft.credentialstorage.StorageProvider;
import com.microsoft.credentialstorage.model.StoredCredential;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.exceptions.SecureStorageException;

public class SecureStorageServiceImpl implements SecureStorageService {

    private static final String ACCOUNT_CREDENTIALS_PASSKEY = "Oracle Netsuite: Account Credentials";
    /**
     * User name saved with the passkey; reads look up only by the fixed key and return just the
     * password.
     */
    private static final String USER_BOOTSTRAP_MATERIAL_USER_NAME = "BootStrapMaterial";

    SecretStore<StoredCredential> secretStore;

    @Override
    public char[] getCredentialsPasskey(String credentialsFileName)
            throws SecureStorageException {
        if (this.getSecretStore() == null) {
            throw new SecureStorageException(Messages.msg_secure_storage_inaccessible);
        }

        StoredCredential storedCredential = null;
        try {
            // Errors from the store are rethrown with the file name. A missing entry is not an
            // error and gives null.
            storedCredential = secretStore.get(ACCOUNT_CREDENTIALS_PASSKEY);
        } catch (Exception e) {
            throw new SecureStorageException(
                    Messages.bind(Messages.msg_secure_storage_password_error, credentialsFileName));
        }

        return storedCredential != null ? storedCredential.getPassword() : null;
    }

    @Override
    public void setCredentialsPasskey(char[] password)
            throws SecureStorageException {
        if (this.getSecretStore() == null) {
            throw new SecureStorageException(Messages.msg_secure_storage_inaccessible);
        }

        // A null or empty password is refused before the store is written.
        if (password == null || password.length == 0) {
            throw new SecureStorageException("Provide a password to store the key in the credentials storage.");
        }

        StoredCredential storedCredential = new StoredCredential(USER_BOOTSTRAP_MATERIAL_USER_NAME, password);
        secretStore.add(ACCOUNT_CREDENTIALS_PASSKEY, storedCredential);
    }

    @Override
    public boolean isAvailable() {
        return this.getSecretStore() != null;
    }

    /**
     * Synchronized, so concurrent first calls create only one store. If the provider returns null,
     * the field stays null and the next call tries again.
     */
    private synchronized SecretStore<StoredCredential> getSecretStore() {
        if (secretStore == null) {
            secretStore = StorageProvider.getCredentialStorage(true, StorageProvider.SecureOption.REQUIRED);
        }
        return secretStore;
    }
}
