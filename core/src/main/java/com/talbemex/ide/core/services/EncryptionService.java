package com.talbemex.ide.core.services;

import com.talbemex.ide.core.exceptions.PKCS12EncryptionException;
import com.talbemex.ide.core.exceptions.PasswordValidationException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This service is responsible for encrypting/decrypting the content of a keystore with a provided password
 */
public interface EncryptionService {

    /**
     * Stores the provided content in the keystore output file stream,
     * using the password provided for the keystore
     * @param filename filename to be used in validation and error messages
     * @param keyStoreOutputFileStream OutputStream to persist the key store
     * @param content the contents to encrypt
     * @param password the keystore's password used to encrypt the content
     * @throws PKCS12EncryptionException raised when the encryption cannot be performed correctly
     * @throws PasswordValidationException raised when the password is not valid
     */
	void encrypt(String filename, OutputStream keyStoreOutputFileStream, String content, String password)
			throws PKCS12EncryptionException, PasswordValidationException;

    /**
     * Decrypt the content of the provided key store as an InputStream, using the provided password
     * @param filename filename to be used in validation and error messages
     * @param keyStoreInputFileStream the key store input stream
     * @param password the password used to protect the key store
     * @return the contents decrypted as a UTF-8 string
     * @throws PKCS12EncryptionException raised when the decrypt cannot be performed successfully
     * @throws PasswordValidationException raised when the password is not valid
     */
	String decrypt(String filename, InputStream keyStoreInputFileStream, String password)
            throws PKCS12EncryptionException, PasswordValidationException;

}
