/*
 * Keeps all stored AccountCredentials in one encrypted file, keyed by auth ID. Each public
 * operation loads the whole map (read the file, decrypt it, parse the JSON), reads or changes it
 * in memory, and for saves, removals and rotation writes the entire map back as JSON encrypted
 * with the machine ID. A missing file reads as an empty map, so the first save creates it.
 * Decryption first tries the machine ID and, after a machine-info or padding error, falls back to
 * the older cipher key, so files under either key can be read; every write uses the machine ID.
 */
package com.talbemex.ide.core.credentials.repository;

import static com.talbemex.ide.core.Messages.bind;
import static com.talbemex.ide.core.Messages.msg_credentials_error_authID_not_found;
import static com.talbemex.ide.core.Messages.msg_credentials_error_reading_file;
import static com.talbemex.ide.core.Messages.msg_credentials_error_save_credentials;
import static com.talbemex.ide.core.Messages.msg_credentials_error_writing_file;
import static com.talbemex.ide.core.Messages.msg_unable_to_decrypt_credentials_file;
import static com.talbemex.ide.core.Messages.msg_unexpected_error_with_details;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.talbemex.ide.core.configuration.ApplicationProperties;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.converter.AccountCredentialsToJsonConverter;
import com.talbemex.ide.core.credentials.converter.JsonToAccountCredentialsMapConverter;
import com.talbemex.ide.core.json.JsonToObjectConverter;
import com.talbemex.ide.core.json.ObjectToJsonConverter;
import com.talbemex.ide.core.sdf.services.FileService;
import com.talbemex.ide.core.services.PasswordSecurityService;
import com.talbemex.ide.util.MachineInfo;
import com.talbemex.ide.util.MachineInfo.MachineInfoException;
import com.talbemex.suiteapp.exception.AccountCredentialsException;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;

import org.apache.commons.codec.DecoderException;

public class AccountCredentialsFileRepository implements AccountCredentialsRepository {

    private final ObjectToJsonConverter<Map<String, AccountCredentials>> objectToJsonConverter;
    private final JsonToObjectConverter<Map<String, AccountCredentials>> jsonToObjectConverter;
    /**
     * Source of the credentials file; it is asked again on every read, every write and every error
     * message rather than being cached here.
     */
    private final CredentialsFileProvider fileProvider;
    private final FileService fileService;
    private final PasswordSecurityService passwordSecurityService;
    private final MachineInfo machineInfo;

    public AccountCredentialsFileRepository(final ObjectToJsonConverter<Map<String, AccountCredentials>> objectToJsonConverter,
                                            final JsonToObjectConverter<Map<String, AccountCredentials>> jsonToObjectConverter,
                                            final CredentialsFileProvider credentialsFileProvider,
                                            final FileService fileService,
                                            final PasswordSecurityService passwordSecurityService,
                                            final MachineInfo machineInfo) {
        this.objectToJsonConverter = objectToJsonConverter;
        this.jsonToObjectConverter = jsonToObjectConverter;
        this.fileProvider = credentialsFileProvider;
        this.fileService = fileService;
        this.passwordSecurityService = passwordSecurityService;
        this.machineInfo = machineInfo;
    }

    /**
     * The store with its usual collaborators.
     */
    public static AccountCredentialsFileRepository load() {
        // The same FileService instance is given to the file provider and to the repository.
        final FileService fileService = new FileService();
        return new AccountCredentialsFileRepository(new AccountCredentialsToJsonConverter(),
            new JsonToAccountCredentialsMapConverter(), new CredentialsFileProvider(fileService), fileService,
            new PasswordSecurityService(), new MachineInfo());
    }

    @Override
    public AccountCredentials getCredentials(final String authID) throws AccountCredentialsException {
        // Load credentials
        final Map<String, AccountCredentials> credentials = loadCredentials();

        // Return if not null
        final AccountCredentials accountCredentials = credentials.get(authID);
        // A missing auth ID ends in an AccountCredentialsException naming the ID; this includes
        // every ID when no credentials file exists yet and the map loads empty.
        if (accountCredentials == null) {
            throw new AccountCredentialsException(bind(msg_credentials_error_authID_not_found, authID));
        }

        return accountCredentials;
    }

    /**
     * Read-modify-write of the whole map: an existing entry for the same auth ID is replaced,
     * other entries are kept, and if loading fails nothing is written.
     */
    @Override
    public void saveCredentials(final String authID, final AccountCredentials accountCredentials)
        throws AccountCredentialsException {
        // Load credentials
        final Map<String, AccountCredentials> credentials = loadCredentials();

        // Save credentials to the map
        credentials.put(authID, accountCredentials);

        // Write the map to the config file
        writeToFile(credentials);
    }

    @Override
    public void removeCredentials(final String authID) throws AccountCredentialsException {
        // Load credentials
        final Map<String, AccountCredentials> credentials = loadCredentials();

        // Check for existence
        if (credentials.get(authID) == null) {
            // Throwing before writeToFile leaves the file unchanged when the auth ID is absent.
            throw new AccountCredentialsException(bind(msg_credentials_error_authID_not_found, authID));
        }

        // Remove from the map
        credentials.remove(authID);

        // Write the map to the config file
        writeToFile(credentials);
    }

    @Override
    public Map<String, AccountCredentials> listCredentials() throws AccountCredentialsException {
        // Load credentials
        final Map<String, AccountCredentials> credentials = loadCredentials();

        // Sort and return
        final TreeMap<String, AccountCredentials> sortedMap =
            new TreeMap<>(Comparator.comparing(String::toLowerCase));
        sortedMap.putAll(credentials);
        // A new map is returned, so changes made to it never reach the file.
        return sortedMap;
    }

    /**
     * The file is bound to this machine, so the store serves a developer machine only.
     */
    @Override
    public boolean isDevMachineMode() {
        return true;
    }

    /**
     * Writes the whole map again, encrypted with the machine ID.
     */
    @Override
    public void rotatePassword() throws AccountCredentialsException {
        // A file that only the older cipher key could decrypt is written back with the machine ID,
        // so later loads succeed on the first decryption attempt.
        writeToFile(loadCredentials());
    }

    private Map<String, AccountCredentials> loadCredentials() throws AccountCredentialsException {
        final String encryptedFileContents = getEncryptedFileContents();
        final String decryptedEncryptedFileContents = getDecryptedEncryptedFileContents(encryptedFileContents);
        try {
            // Empty decrypted text yields a new HashMap that saveCredentials can add to; any
            // failure of the JSON conversion is reported as an undecryptable file, naming its
            // path.
            return decryptedEncryptedFileContents.isEmpty() ?  new HashMap<>() :
                jsonToObjectConverter.fromJson(decryptedEncryptedFileContents);
        } catch (Exception e) {
            throw new AccountCredentialsException(bind(msg_unable_to_decrypt_credentials_file,
                fileProvider.getRepositoryFile().toString()));
        }
    }

    private String getEncryptedFileContents() throws AccountCredentialsException {
        final File repositoryFile = fileProvider.getRepositoryFile();
        // No file yet means no saved credentials; the first save writes it.
        if (!fileService.fileExists(repositoryFile)) {
            return "";
        }
        final String encryptedFileContents;
        try {
            // An IOException becomes an AccountCredentialsException carrying the reading-error
            // message.
            encryptedFileContents = fileService.readFileToString(repositoryFile, UTF_8);
        } catch (IOException e) {
            throw new AccountCredentialsException(bind(msg_credentials_error_reading_file,
                ".suitecloud-sdk/credentials"));
        }
        return encryptedFileContents;
    }

    private String getDecryptedEncryptedFileContents(final String encryptedFileContents)
        throws AccountCredentialsException {
        try {
            // The first attempt uses the machine ID as key; an error while reading the machine ID,
            // or a padding error, sends the contents to the older cipher key instead.
            return passwordSecurityService.decrypt(machineInfo.getID(), encryptedFileContents);
        } catch (MachineInfoException | BadPaddingException e) { // backwards compatibility issue
            try {
                // The fallback decrypts with the cipher key from ApplicationProperties; a
                // DecoderException reports the file as undecryptable, and any other failure
                // reports that exception's own message.
                return passwordSecurityService.decryptOld(
                    ApplicationProperties.getInstance().getCipherKey(), encryptedFileContents);
            } catch (DecoderException de) {
                throw new AccountCredentialsException(bind(msg_unable_to_decrypt_credentials_file,
                    fileProvider.getRepositoryFile().toString()));
            } catch (Exception subE) {
                throw new AccountCredentialsException(bind(msg_unexpected_error_with_details, subE.getMessage()));
            }
        } catch (Exception e) {
            // Other failures of the first attempt skip the fallback and report the file as
            // undecryptable.
            throw new AccountCredentialsException(bind(msg_unable_to_decrypt_credentials_file,
                fileProvider.getRepositoryFile().toString()));
        }
    }

    private void writeToFile(final Map<String, AccountCredentials> credentialsMap) throws AccountCredentialsException {
        final File repositoryFile = fileProvider.getRepositoryFile();
        // The map is converted to JSON before the try, so only encryption and the write are mapped
        // to credential errors here.
        final String json = objectToJsonConverter.toJson(credentialsMap);
        try {
            // Encryption always uses the machine ID, never the older key; if the ID cannot be read
            // the save-credentials message is raised, and any other failure gives the
            // writing-error message.
            final String encryptedJson = passwordSecurityService.encrypt(machineInfo.getID(), json);
            fileService.writeStringToFile(repositoryFile, encryptedJson);
        } catch (MachineInfoException mie) {
            throw new AccountCredentialsException(msg_credentials_error_save_credentials);
        } catch (Exception e) {
            throw new AccountCredentialsException(bind(msg_credentials_error_writing_file,
                ".suitecloud-sdk/credentials"));
        }
    }
}
