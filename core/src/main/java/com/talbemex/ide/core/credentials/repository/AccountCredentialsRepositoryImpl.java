/*
 * Stores credentials as one encrypted JSON map in a file chosen by the execution context, either
 * the browser-based or the CI file. Every operation reads and decrypts the whole file into memory.
 * Changes are applied to that map, and the full map is then re-encrypted over the file. The
 * passkey comes from the execution context. A missing file counts as an empty store, but outside
 * dev-machine mode the passkey is validated first. A load fails as a whole if any entry has
 * neither a complete certificate nor a complete PKCE token.
 */
package com.talbemex.ide.core.credentials.repository;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.exceptions.PasswordValidationException;
import com.talbemex.ide.core.json.JsonToObjectConverter;
import com.talbemex.ide.core.json.ObjectToJsonConverter;
import com.talbemex.ide.core.sdf.services.FileService;
import com.talbemex.ide.core.services.EncryptionService;
import com.talbemex.ide.core.services.PasswordService;
import com.talbemex.ide.core.services.executioncontext.ExecutionContextInfo;
import com.talbemex.ide.core.services.executioncontext.ExecutionContextService;
import com.talbemex.ide.core.services.executioncontext.ExecutionMode;
import com.talbemex.ide.core.services.executioncontext.exceptions.ExecutionContextException;
import com.talbemex.suiteapp.exception.AccountCredentialsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class AccountCredentialsRepositoryImpl implements AccountCredentialsRepository {

    /**
     * Serializes the whole map for writing; it pairs with the reader below.
     */
    private final ObjectToJsonConverter<Map<String, AccountCredentials>> accountCredentialsMapToJsonConverter;
    private final JsonToObjectConverter<Map<String, AccountCredentials>> jsonToAccountCredentialsMapConverter;
    /**
     * Resolves the file path and creates the storage folder if needed.
     */
    private final CredentialsFileProvider fileProvider;
    private final FileService fileService;
    private final EncryptionService encryptionService;
    /**
     * Supplies the execution mode, the passkey and the choice between the browser-based and CI
     * files.
     */
    private final ExecutionContextService executionContextService;
    /**
     * Used only when the file is missing and the mode is not dev machine.
     */
    private final PasswordService passwordService;

    public AccountCredentialsRepositoryImpl(
            ObjectToJsonConverter<Map<String, AccountCredentials>> accountCredentialsMapToJsonConverter,
            JsonToObjectConverter<Map<String, AccountCredentials>> jsonToAccountCredentialsMapConverter,
            CredentialsFileProvider credentialsFileProvider,
            FileService fileService,
            EncryptionService encryptionService,
            ExecutionContextService executionContextService,
            PasswordService passwordService
    ) {
        this.accountCredentialsMapToJsonConverter = accountCredentialsMapToJsonConverter;
        this.jsonToAccountCredentialsMapConverter = jsonToAccountCredentialsMapConverter;
        this.fileProvider = credentialsFileProvider;
        this.fileService = fileService;
        this.encryptionService = encryptionService;
        this.executionContextService = executionContextService;
        this.passwordService = passwordService;
    }

    @Override
    public AccountCredentials getCredentials(String authId) throws AccountCredentialsException {
        // The file is re-read on every call, so no result is cached between operations.
        Map<String, AccountCredentials> credentials = loadCredentials();
        AccountCredentials accountCredentials = credentials.get(authId);

        // An unknown auth ID raises an error instead of returning null.
        if (accountCredentials == null) {
            throw new AccountCredentialsException(Messages.bind(Messages.msg_credentials_error_authID_not_found, authId));
        }

        return accountCredentials;
    }

    @Override
    public void saveCredentials(String authId, AccountCredentials accountCredentials) throws AccountCredentialsException {
        // This is a read-modify-write. An entry already saved under the same auth ID is replaced.
        // The value is not checked here; support is checked only when the file is next loaded.
        Map<String, AccountCredentials> credentials = loadCredentials();
        credentials.put(authId, accountCredentials);
        writeToFile(credentials);
    }

    @Override
    public void removeCredentials(String authId) throws AccountCredentialsException {
        Map<String, AccountCredentials> credentials = loadCredentials();
        AccountCredentials accountCredentials = credentials.get(authId);

        // Removal of an unknown auth ID fails rather than silently rewriting the file.
        if (accountCredentials == null) {
            throw new AccountCredentialsException(Messages.bind(Messages.msg_credentials_error_authID_not_found, authId));
        }

        credentials.remove(authId);
        writeToFile(credentials);
    }

    @Override
    public Map<String, AccountCredentials> listCredentials() throws AccountCredentialsException {
        Map<String, AccountCredentials> credentials = loadCredentials();

        // The keys compare case-insensitively. IDs that differ only in case, such as "Dev" and
        // "dev", count as one key, so only one entry survives the putAll.
        TreeMap<String, AccountCredentials> sortedMap = new TreeMap<>(Comparator.comparing(String::toLowerCase));
        sortedMap.putAll(credentials);
        return sortedMap;
    }

    @Override
    public void rotatePassword() throws AccountCredentialsException {
        try {
            // The only IOException in this block comes from resolving the file.
            File repositoryFile = fileProvider.getCredentialsFile(isBrowserBasedFile());
            // The entries must be loaded and decrypted before the delete. Otherwise the data would
            // be lost.
            Map<String, AccountCredentials> accountCredentialsMap = loadCredentials();
            // Once the file is gone, the first saveCredentials finds no file and starts from an
            // empty map. Each later save adds one entry to the rewritten file.
            fileService.deleteQuietly(repositoryFile);
            // Each iteration does a full read and a full write, so N entries cost N of each. With
            // an empty store, the file is deleted and nothing is written. If a save fails partway,
            // the file keeps only the entries saved so far.
            for (Map.Entry<String, AccountCredentials> entry : accountCredentialsMap.entrySet()) {
                saveCredentials(entry.getKey(), entry.getValue());
            }
        } catch (IOException e) {
            throw new AccountCredentialsException(e.getMessage());
        }
    }

    @Override
    public boolean isDevMachineMode() throws AccountCredentialsException {
        try {
            // Only DEV_MACHINE counts; every other mode gives false.
            return executionContextService.getExecutionMode() == ExecutionMode.DEV_MACHINE;
        } catch (ExecutionContextException e) {
            throw new AccountCredentialsException(e.getMessage());
        }
    }

    private Map<String, AccountCredentials> loadCredentials() throws AccountCredentialsException {
        // A missing file returns null, which the blank check below treats like an empty file.
        String decryptedFileContent = readEncryptedFileContent();

        if (StringUtils.isBlank(decryptedFileContent)) {
            // The empty map is mutable, so saveCredentials can put into it.
            return new HashMap<>();
        }

        Map<String, AccountCredentials> accountCredentialsMap;
        try {
            // Any parse failure is reported as a corrupted file, naming the file; the original
            // cause is dropped.
            accountCredentialsMap = jsonToAccountCredentialsMapConverter.fromJson(decryptedFileContent);
        } catch (Exception e) {
            throw new AccountCredentialsException(Messages.bind(Messages.msg_credentials_error_file_corrupted, fileProvider.getCredentialsFileName(isBrowserBasedFile())));
        }

        checkAllAccountCredentialsAreSupported(accountCredentialsMap);
        return accountCredentialsMap;
    }

    private void checkAllAccountCredentialsAreSupported(Map<String, AccountCredentials> credentialsMap) throws AccountCredentialsException {
        // A null map, such as from JSON "null", is rejected. A single unsupported entry rejects
        // the entire file. An empty map passes, because allMatch is true for no elements.
        if (credentialsMap == null || !credentialsMap.values().stream()
                .allMatch(AccountCredentials::isSupportedAccountCredentials)) {

            throw new AccountCredentialsException(Messages.bind(Messages.msg_credentials_error_file_contains_incompatible_details, fileProvider.getCredentialsFileName(isBrowserBasedFile())));
        }
    }

    private String readEncryptedFileContent() throws AccountCredentialsException {
        File repositoryFile;
        try {
            // The file is resolved anew on each call, so it follows the current execution context.
            repositoryFile = fileProvider.getCredentialsFile(isBrowserBasedFile());
        } catch (IOException e) {
            throw new AccountCredentialsException(e.getMessage());
        }

        ExecutionContextInfo executionContextInfo;
        try {
            // Reads request the context info with false; writes use true.
            executionContextInfo = executionContextService.getExecutionContextInfo(false);
        } catch (Exception e) {
            throw new AccountCredentialsException(e.getMessage());
        }

        // A missing file counts as an empty store. Outside dev-machine mode, the passkey is first
        // validated against the file path, and a failed validation aborts the load.
        if (!fileService.fileExists(repositoryFile)) {
            if (executionContextInfo.executionMode() != ExecutionMode.DEV_MACHINE) {
                try {
                    passwordService.validatePassword(executionContextInfo.passkey(), repositoryFile.getAbsolutePath());
                } catch (PasswordValidationException e) {
                    throw new AccountCredentialsException(e.getMessage());
                }
            }
            return null;
        }

        try (FileInputStream keyStoreInputFileStream = new FileInputStream(repositoryFile)) {
            // The passkey decrypts the file contents into the JSON text.
            return encryptionService.decrypt(repositoryFile.getAbsolutePath(), keyStoreInputFileStream, executionContextInfo.passkey());
        } catch (IOException e) {
            // The IOException catch must stay before the general one, so read failures give the
            // file-path message. Any other failure passes its own message through.
            throw new AccountCredentialsException(Messages.bind(Messages.msg_credentials_error_reading_file, repositoryFile.getAbsolutePath()));
        } catch (Exception e) {
            throw new AccountCredentialsException(e.getMessage());
        }
    }

    private void writeToFile(Map<String, AccountCredentials> credentialsMap) throws AccountCredentialsException {
        File repositoryFile;
        try {
            repositoryFile = fileProvider.getCredentialsFile(isBrowserBasedFile());
        } catch (IOException e) {
            throw new AccountCredentialsException(e.getMessage());
        }

        // The JSON is built before the output stream opens. A serialization failure therefore
        // leaves the existing file untouched.
        String jsonContent = accountCredentialsMapToJsonConverter.toJson(credentialsMap);

        ExecutionContextInfo executionContextInfo;
        try {
            executionContextInfo = executionContextService.getExecutionContextInfo(true);
        } catch (Exception e) {
            throw new AccountCredentialsException(e.getMessage());
        }

        // Opening the stream truncates the file. If encrypt then fails, the old contents are
        // already gone.
        try (FileOutputStream keyStoreOutputFileStream = new FileOutputStream(repositoryFile)) {
            encryptionService.encrypt(repositoryFile.getAbsolutePath(), keyStoreOutputFileStream, jsonContent, executionContextInfo.passkey());
        } catch (IOException e) {
            // The IOException catch comes before the general catch, so write failures give the
            // file-path message.
            throw new AccountCredentialsException(Messages.bind(Messages.msg_credentials_error_writing_file, repositoryFile.getAbsolutePath()));
        } catch (Exception e) {
            throw new AccountCredentialsException(e.getMessage());
        }
    }

    /**
     * This is queried on every use, so reads and writes pick the same file only while the
     * context's answer stays the same.
     */
    private boolean isBrowserBasedFile() throws AccountCredentialsException {
        try {
            return executionContextService.isBrowserBasedFile();
        } catch (ExecutionContextException e) {
            throw new AccountCredentialsException(e.getMessage());
        }
    }
}
