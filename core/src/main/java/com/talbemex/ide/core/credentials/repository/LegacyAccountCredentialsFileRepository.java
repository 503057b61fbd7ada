/*
 * Keeps account credentials in memory, keyed by a token id built from an account's URL, account
 * id, email and role id, and mirrors them into an encrypted file named .clicache. load reads and
 * decrypts that file, parses it with java.util.Properties and fills a new repository; load is the
 * only way to obtain an instance. Every save or remove rebuilds the whole file from the map and
 * encrypts it with PasswordSecurity, using a Messages constant as the key. Credentials loaded from
 * the file carry no account, so getCredentials attaches the caller's account to the stored token.
 */
package com.talbemex.ide.core.credentials.repository;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.PasswordSecurity;
import com.talbemex.suiteapp.exception.AccountCredentialsException;
import com.talbemex.tools.handler.IssueTokenHandler;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.io.FileUtils;

/**
 * Holds map of accounts with id as a key and token with secret as a value
 *
 */
@Deprecated
public class LegacyAccountCredentialsFileRepository implements LegacyAccountCredentialsRepository {

    private static final String CLI_CACHE = "clicache";

    public static final String REPOSITORY_FILE = "." + CLI_CACHE;

    private static final String AND_SEPARATOR = "&";
    private static final String TOKEN_ID_TEMPLATE = "%s-%s-%s-%s";
    /**
     * Joins a token's id and secret as "abc&xyz"; getCLICacheToken splits values on the same
     * separator.
     */
    private static final String TOKEN_VALUE_TEMPLATE = "%s" + AND_SEPARATOR + "%s";
    /**
     * One line per entry in the form key:value, ended with the platform line separator.
     */
    private static final String CREDENTIALS_TEMPLATE = "%s:%s%n";

    private Map<String, AccountCredentials> map = new HashMap<>();

    private LegacyAccountCredentialsFileRepository() {

    }

    /**
     * A DecoderException from decryption is reported as a corrupted file. Any other failure
     * surfaces as a read error naming the cache file, including a stored value that has no &
     * separator.
     */
    public static LegacyAccountCredentialsRepository load() {
        try {
            String cacheData = FileUtils.readFileToString(getRepositoryFile(), StandardCharsets.UTF_8.name());
            String cliCacheContents = PasswordSecurity.decrypt(Messages.lbl_btn_get_file_list, cacheData);

            try (StringReader cliCacheContentsReader = new StringReader(cliCacheContents)) {
                Properties properties = new Properties();
                properties.load(cliCacheContentsReader);
                // Each entry goes through saveCredentials, so the file is rewritten once for every
                // loaded entry.
                return loadFromProperties(properties);
            }
        } catch (DecoderException de) {
            throw new RuntimeException(Messages.msg_clicache_file_corrupted_all_previous_tokens_must_be_reissued);
        } catch (Exception e) {
            throw new RuntimeException(Messages.bind(Messages.msg_credentials_error_reading_file, CLI_CACHE));
        }
    }

    @Override
    public AccountCredentials getCredentials(IAccount account) throws AccountCredentialsException {
        // The lookup key is rebuilt from the account, so an account whose URL, id, email or role
        // id has changed finds nothing and gets an exception.
        AccountCredentials accountCredentials = map.get(getTokenId(account));
        if (accountCredentials == null) {
            throw new AccountCredentialsException(Messages.bind(Messages.msg_credentials_error_account_not_found, account.getAccountId()));
        }
        // A new object pairs the caller's account with the stored token, because entries loaded
        // from the file hold a null account.
        return new AccountCredentials(account, accountCredentials.getToken());
    }

    @Override
    public void saveCredentials(AccountCredentials accountCredentials) throws AccountCredentialsException {
        String tokenId = getTokenId(accountCredentials.getAccount());
        saveCredentials(tokenId, accountCredentials);
    }

    private void saveCredentials(String tokenId, AccountCredentials accountCredentials) throws AccountCredentialsException {
        map.put(tokenId, accountCredentials);
        writeToFile(map);
    }

    @Override
    public void removeCredentials(AccountCredentials accountCredentials) throws AccountCredentialsException {
        String tokenId = getTokenId(accountCredentials.getAccount());
        map.remove(tokenId);
        writeToFile(map);
    }

    private void writeToFile(Map<String, AccountCredentials> credentialsMap) throws AccountCredentialsException {
        File repositoryFile = getRepositoryFile();

        StringWriter stringWriter = new StringWriter();
        credentialsMap.forEach((tokenId, accountCredentials) -> stringWriter.write(
                String.format(CREDENTIALS_TEMPLATE, tokenId, getTokenValue(accountCredentials.getToken()))));

        try {
            // The whole text is encrypted as one block; any failure here or while writing becomes
            // an AccountCredentialsException.
            String encryptedString = PasswordSecurity.encrypt(Messages.lbl_btn_get_file_list, stringWriter.getBuffer().toString());
            FileUtils.writeStringToFile(repositoryFile, encryptedString, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            throw new AccountCredentialsException(Messages.bind(Messages.msg_credentials_error_writing_file, CLI_CACHE));
        }
    }

    private static File getRepositoryFile() {
        CodeSource codeSource = IssueTokenHandler.class.getProtectionDomain().getCodeSource();
        URL url = codeSource.getLocation();
        try {
            // The file sits in the parent directory of the location IssueTokenHandler was loaded
            // from, such as the folder that holds its jar.
            File repositoryDirectory = Paths.get(url.toURI()).toFile().getParentFile();
            File file = new File(repositoryDirectory, REPOSITORY_FILE);
            // Creates an empty file when none exists, so the first read gets empty content instead
            // of a missing-file error.
            file.createNewFile();
            return file;
        } catch (Exception e) {
            throw new RuntimeException(Messages.bind(Messages.msg_credentials_error_access, CLI_CACHE));
        }
    }

    private static LegacyAccountCredentialsRepository loadFromProperties(Properties properties) throws AccountCredentialsException {

        LegacyAccountCredentialsFileRepository accountCredentialsRepository = new LegacyAccountCredentialsFileRepository();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            String accountString = entry.getKey().toString();
            String tokenString = entry.getValue().toString();
            Token token = getCLICacheToken(tokenString);
            AccountCredentials accountCredentials = new AccountCredentials(null, token);
            accountCredentialsRepository.saveCredentials(accountString, accountCredentials);
        }
        return accountCredentialsRepository;
    }

    private static Token getCLICacheToken(String tokenString) {
        // For "abc&xyz" the values are "abc" and "xyz"; pieces after the second are ignored, and a
        // value with no & throws ArrayIndexOutOfBoundsException.
        String[] values = tokenString.split(AND_SEPARATOR);
        String tokenId = values[0];
        String tokenSecret = values[1];
        return new Token(tokenId, tokenSecret);
    }

    private String getTokenId(IAccount account) {
        // For URL u, account id 123, email e and role id 3 the key is "u-123-e-3"; a null part is
        // written as "null".
        return String.format(TOKEN_ID_TEMPLATE,
                account.getUrl(), account.getAccountId(), account.getEmail(), account.getRoleId());
    }

    private String getTokenValue(Token token) {
        return String.format(TOKEN_VALUE_TEMPLATE, token.getTokenId(), token.getTokenSecret());
    }
}
