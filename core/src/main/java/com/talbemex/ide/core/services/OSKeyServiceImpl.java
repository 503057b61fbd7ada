package com.talbemex.ide.core.services;

import com.talbemex.ide.core.credentials.repository.CredentialsFileProvider;
import com.talbemex.ide.core.exceptions.SecureStorageException;
import com.talbemex.ide.core.sdf.services.FileService;

import java.io.File;

/**
 * A service that provides the credentials file passkey kept in the operating system
 * secure storage.
 */

public class OSKeyServiceImpl implements OSKeyService {

    private final SecureStorageService secureStorageService;
    private final FileService fileService;
    private final CredentialsFileProvider credentialsFileProvider;


    public OSKeyServiceImpl(SecureStorageService secureStorageService, FileService fileService,
                            CredentialsFileProvider credentialsFileProvider) {
        this.secureStorageService = secureStorageService;
        this.fileService = fileService;
        this.credentialsFileProvider = credentialsFileProvider;
    }

    @Override
    public boolean isAvailable() {
        return secureStorageService.isAvailable();
    }

    /**
     * Retrieves the password to be used when decrypting the user credentials
     */
    @Override
    public String getDecryptCredentialsBootstrapMaterial()
            throws SecureStorageException {
        // The file name is passed on for error messages only. Null is returned when no passkey has
        // been stored.
        String credentialsFileName = credentialsFileProvider.getCredentialsFileName(true);
        char[] passkey = secureStorageService.getCredentialsPasskey(credentialsFileName);
        return passkey != null ? new String(passkey) : null;
    }

    /**
     * Retrieves the password to be used when encrypting the user credentials.
     * A new password is generated and stored when no credentials file exists yet.
     */
    @Override
    public String getEncryptCredentialsBootstrapMaterial()
            throws SecureStorageException {

        String repositoryFile = credentialsFileProvider.getCredentialsFileName(true);
        String password;

        // An existing file was encrypted with the stored passkey, so that passkey is reused to
        // keep the file readable. If the file exists but no passkey is stored, null comes back and
        // password validation rejects it as missing.
        if (fileService.fileExists(new File(repositoryFile))) {
            password = getDecryptCredentialsBootstrapMaterial();
        } else {
            password = PasswordService.generatePassword();
            // The new password is stored before it is returned, so a later decrypt finds the same
            // value. A storage failure propagates, and nothing gets encrypted.
            secureStorageService.setCredentialsPasskey(password.toCharArray());
        }

        return password;
    }


}
