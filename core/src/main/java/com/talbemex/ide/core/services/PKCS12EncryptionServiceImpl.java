/*
 * Stores a string as a secret-key entry in a PKCS12 keystore that is protected by the caller's
 * password, and reads it back. Both encrypt and decrypt first validate the password through the
 * PasswordService and let its exception pass through unchanged. Both work on one entry under a
 * fixed alias. The string becomes key bytes by Base64-encoding its UTF-8 form, and decrypt
 * reverses this. All other failures are rethrown as PKCS12EncryptionException with a message that
 * names the file.
 */
package com.talbemex.ide.core.services;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.exceptions.PKCS12EncryptionException;
import com.talbemex.ide.core.exceptions.PasswordValidationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implementation for encrypting and decrypting using SecretKeyEntries in a keystore with PKCS12 type.
 * The keystore is protected by the provided password, while the key entry it contains is protected
 * by an empty password.
 */
public class PKCS12EncryptionServiceImpl implements EncryptionService {

    private static final String SECRET_KEY_ALGORITHM = "AES";
    private static final String KEYSTORE_TYPE = "PKCS12";
    /**
     * Encrypt and decrypt must use the same alias; decrypt reads only this entry.
     */
    private static final String KEYSTORE_ENTRY_ALIAS = "suiteCloudCredentialsEntry";
    /**
     * The same entry protection must be used in both methods, or getEntry cannot recover the key.
     */
    private static final char[] EMPTY_KEY_PASSWORD = "".toCharArray();

    private final PasswordService passwordService;

    public PKCS12EncryptionServiceImpl (PasswordService passwordService) {
        this.passwordService = passwordService;
    }

    @Override
    public void encrypt(String filename, OutputStream keyStoreOutputFileStream, String content, String password)
            throws PKCS12EncryptionException, PasswordValidationException {

        // Validation runs before the null check, so a bad password is reported even when the
        // content is null as well.
        passwordService.validatePassword(password, filename);

        if (content == null) {
            throw new PKCS12EncryptionException("The content to encrypt should not be null");
        }

        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
            // Loading with a null stream creates an empty keystore, so each call writes a fresh
            // store holding only this one entry.
            keyStore.load(null, null);
            SecretKey secretKey = convertStringToSecretKey(content);
            KeyStore.Entry keyEntry = new KeyStore.SecretKeyEntry(secretKey);
            KeyStore.ProtectionParameter protectionParameter = new KeyStore.PasswordProtection(EMPTY_KEY_PASSWORD);
            keyStore.setEntry(KEYSTORE_ENTRY_ALIAS, keyEntry, protectionParameter);
            // The caller's password protects the whole keystore. An IOException while writing is
            // mapped to the write-error message.
            keyStore.store(keyStoreOutputFileStream, password.toCharArray());
        } catch (IOException e) {
            throw new PKCS12EncryptionException(
                    Messages.bind(Messages.msg_credentials_error_writing_file, Objects.toString(filename, "")));
        } catch (Exception e) {
            // Any other failure, such as an unsupported keystore type, is reported with the file
            // name and the cause's message.
            throw new PKCS12EncryptionException(
                    Messages.bind(Messages.msg_encryption_service_unable_encrypt, new String[] {Objects.toString(filename,""), e.getMessage()}));
        }

    }

    @Override
    public String decrypt(String filename, InputStream keyStoreInputFileStream, String password)
            throws PKCS12EncryptionException, PasswordValidationException {

        passwordService.validatePassword(password, filename);

        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
            // With a wrong password, load throws an IOException whose cause is
            // UnrecoverableKeyException, and the catch turns this into the decrypt-credentials
            // message.
            keyStore.load(keyStoreInputFileStream, password.toCharArray());
            KeyStore.ProtectionParameter protectionParameter = new KeyStore.PasswordProtection(EMPTY_KEY_PASSWORD);
            // A missing alias makes getEntry return null, so the next call fails. That case, a
            // non-secret entry and unreadable data all end up with the file-corrupted message.
            KeyStore.SecretKeyEntry retrievedEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(KEYSTORE_ENTRY_ALIAS, protectionParameter);
            return convertSecretKeyToString(retrievedEntry.getSecretKey());
        } catch (Exception e) {
            if (e instanceof IOException && e.getCause() != null && e.getCause() instanceof UnrecoverableKeyException) {
                throw new PKCS12EncryptionException(
                        Messages.bind(Messages.msg_credentials_error_decrypt_credentials, Objects.toString(filename, "")));
            } else {
                throw new PKCS12EncryptionException(
                        Messages.bind(Messages.msg_credentials_error_file_corrupted, Objects.toString(filename, "")));
            }
        }

    }

    private static SecretKey convertStringToSecretKey(String key) {
        // For example, "ab" has the UTF-8 bytes 0x61 0x62, which Base64-encode to the four ASCII
        // bytes of "YWI="; these four bytes become the stored key material.
        byte[] encodedKey = Base64.getEncoder().encode(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(encodedKey, 0, encodedKey.length, SECRET_KEY_ALGORITHM);
    }

    private static String convertSecretKeyToString(SecretKey secretKey) {
        byte[] key = secretKey.getEncoded();
        // Reverses convertStringToSecretKey: the stored bytes are Base64 text and decode back to
        // the original UTF-8 string.
        byte[] decodedKey = Base64.getDecoder().decode(key);
        return new String(decodedKey, StandardCharsets.UTF_8);
    }

}
