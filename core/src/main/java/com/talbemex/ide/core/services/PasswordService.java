package com.talbemex.ide.core.services;

import com.talbemex.ide.core.exceptions.PasswordValidationException;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * This service is responsible for validating the password before performing any encryption/decryption operations
 * and for generating the password when needed.
 */
public interface PasswordService {

    /**
     * These bounds drive both the validation pattern and password generation.
     */
    int MIN_PASSWORD_LENGTH = 32;
    int MAX_PASSWORD_LENGTH = 100;

    static String generatePassword() {
        // Output is always exactly 32 alphanumeric characters, so generated passwords always pass
        // the validation pattern.
        RandomStringUtils randomStringUtils = RandomStringUtils.secureStrong();
        return randomStringUtils.nextAlphanumeric(MIN_PASSWORD_LENGTH);
    }

    void validatePassword(String bootstrapPassword, String credentialsFileName)
            throws PasswordValidationException;
}
