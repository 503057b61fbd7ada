/*
 * Checks the bootstrap password that protects the credentials file: it must be non-empty and made
 * only of ASCII letters and digits, with a length inside the PasswordService bounds. Each failure
 * throws PasswordValidationException. When the format is wrong, the message names the passkey
 * environment variable if the execution context reports one, and uses the secure-storage wording
 * otherwise.
 */
package com.talbemex.ide.core.services;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.exceptions.PasswordValidationException;
import com.talbemex.ide.core.services.executioncontext.ExecutionContextService;

import org.apache.commons.lang3.StringUtils;

public class BootstrapPasswordServiceImpl implements PasswordService {

    /**
     * With bounds of 32 and 100 this builds ^[A-Za-z0-9]{32,100}$, so a password of 31 characters,
     * or one containing a hyphen, is rejected.
     */
    private static final String REGEX_ALLOWED_PASSWORD_FORMAT = "^[A-Za-z0-9]{" + MIN_PASSWORD_LENGTH + "," + MAX_PASSWORD_LENGTH + "}$";
    private final ExecutionContextService executionContextService;

    public BootstrapPasswordServiceImpl (ExecutionContextService executionContextService) {
        this.executionContextService = executionContextService;
    }

    @Override
    public void validatePassword(String bootstrapPassword, String credentialsFileName) throws PasswordValidationException {
        // A null or empty password gets the missing-credentials message, and the execution context
        // is not consulted.
        if (StringUtils.isEmpty(bootstrapPassword)) {
            throw new PasswordValidationException(Messages.bind(Messages.msg_credentials_error_missing_credentials, new String[]{credentialsFileName}));
        } else if (!bootstrapPassword.matches(REGEX_ALLOWED_PASSWORD_FORMAT)) {
            String passkeyEnvVariableName;
            try {
                // If this lookup fails, its message replaces the format error entirely.
                passkeyEnvVariableName = executionContextService.getPasskeyEnvironmentVariableHolderName();
            } catch (Exception exception) {
                throw new PasswordValidationException(exception.getMessage());
            }
            String errorMessage;
            // A null name selects the secure-storage wording, which leaves out the variable name.
            if (passkeyEnvVariableName == null) {
                errorMessage = Messages.bind(Messages.msg_invalid_bootstrap_password_in_secure_storage, new String[]{Integer.toString(MIN_PASSWORD_LENGTH), Integer.toString(MAX_PASSWORD_LENGTH)});
            } else {
                errorMessage = Messages.bind(Messages.msg_invalid_bootstrap_password, new String[]{passkeyEnvVariableName, Integer.toString(MIN_PASSWORD_LENGTH), Integer.toString(MAX_PASSWORD_LENGTH)});
            }
            throw new PasswordValidationException(errorMessage);
        }
    }
}
