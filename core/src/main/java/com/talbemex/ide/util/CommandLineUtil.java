package com.talbemex.ide.util;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.suiteapp.Account;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.BufferedReader;
import java.io.Console;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.input.CloseShieldInputStream;

public class CommandLineUtil {

    private static final String YES = "yes";
    private static final String CLI_CACHE_FILE = ".clicache";
    private static final String TOKEN_ID_TEMPLATE = "%s-%s-%s-%s";
    private static final String TOKEN_VALUE_SEPARATOR = "&";
    private static final String Y = "y";

    /**
     * Prompt input
     * 
     * @param message
     *            Prompt message
     * @return the entered line
     * @throws Exception
     */
    public static String getInput(String message)
            throws Exception {
        // Start a message

        System.out.print(message);

        // Read answer from user and return it.
        Console con = System.console();
        if (con != null) {
            // Console.readLine returns null at end of stream. Both branches pass that null back to
            // the caller.
            return con.readLine();
        } else {
            // Wraps System.in without closing it, so later reads from standard input still work.
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            // Read answer from user and return it.
            return br.readLine();
        }
    }

    /**
     * Prompt a password
     * 
     * @param message
     *            Prompt message
     * @return the entered password
     * @throws Exception
     */
    public static String getPassword(String message)
            throws Exception {
        // Start a message

        System.out.print(message);
       
        // Make sure the prompt is shown before reading
        System.out.flush();

        Console con = System.console();
        if (con != null) {
            // Get the password
            char[] ans = System.console().readPassword();

            // Return what we got
            if (ans != null) {
                return String.valueOf(ans);
            } else {
                return null;
            }
        } else {
            // CloseShieldInputStream lets the Scanner be closed without closing System.in.
            // Scanner.next reads only up to whitespace and throws when input is exhausted.
            Scanner scanner = new Scanner(new CloseShieldInputStream(System.in));
            try {
                return scanner.next();
            } finally {
                scanner.close();
            }
        }
    }

    /**
     * Prompt for confirmation
     * 
     * @param message
     *            Prompt message
     * @return whether the answer was yes
     */
    public static boolean getConfirmation(String message) {
        // Start a message

        System.out.print(message);
      
        // Make sure the prompt is shown before reading
        System.out.flush();

        Console con = System.console();
        if (con != null) {
            // Get the answer
            String ans = System.console().readLine();

            if (ans != null) {
                // Only "yes" or "y" count as yes, in any letter case. Any other answer, including
                // a null one, returns false.
                return ans.toLowerCase().equals(YES) || ans.toLowerCase().equals(Y);
            }
        } else {
            // Same close shield as getPassword. next() throws NoSuchElementException on empty
            // input instead of returning null.
            try (Scanner scanner = new Scanner(new CloseShieldInputStream(System.in))) {
                String ans = scanner.next();
                if (ans != null) {
                    return ans.toLowerCase().equals(YES) || ans.toLowerCase().equals(Y);
                }
            }
        }

        return false;
    }

    /**
     * Prompt a message and return if expectedAnswer has been entered
     * 
     * @param message
     * @param expectedAnswers
     * @return whether one of the expected answers was entered
     */
    public static boolean prompt(final String message, final String[] expectedAnswers) {
        Log.info(message);
        // Unit-test mode skips reading and always answers as if an expected answer was entered.
        if (Settings.isUnitTestMode()) {
            return true;
        }
        Scanner scanner = new Scanner(new CloseShieldInputStream(System.in));
        try {
            String answer = scanner.next();
            // The answer is lowercased but the expected answers are not, so callers must supply
            // them in lowercase.
            return Arrays.stream(expectedAnswers).anyMatch(answer.toLowerCase()::equals);
        } finally {
            scanner.close();
        }
    }

    /**
     * Log validation errors and warnings per file
     * 
     * @param errors
     * @param serviceLogger
     * 
     * @return whether any errors or warnings were found
     */
    public static boolean showValidationErrors(Map<File, List<BaseSdfObjectError>> errors, SuiteCloudServiceLogger serviceLogger) {
        boolean hasErrs = false;
        for (File key : errors.keySet()) {
            List<BaseSdfObjectError> objErrsAndWarns = errors.get(key);

            // Split errors and warnings for this object
            List<BaseSdfObjectError> objErrs = new ArrayList<>();
            List<BaseSdfObjectError> objWarns = new ArrayList<>();
            for (BaseSdfObjectError objErrOrWarn : objErrsAndWarns) {
                // Set for warnings too, so the return value is true when any entry has either
                // errors or warnings.
                hasErrs = true;
                if (objErrOrWarn.isWarning()) {
                    objWarns.add(objErrOrWarn);
                } else {
                    objErrs.add(objErrOrWarn);
                }
            }

            // Warnings for this object
            if (!objWarns.isEmpty()) {
                // Warnings are logged at error level, before the errors for the same file. Each
                // group is followed by a blank info line.
                serviceLogger.logError(Messages.bind(Messages.msg_validate_local_warning_for_file, new String[] { key.getAbsolutePath() }));
                for (BaseSdfObjectError objWarn : objWarns) {
                    serviceLogger.logError(Messages.bind(Messages.msg_validate_local_error_line,
                            new String[] { Integer.toString(objWarn.getLineNo()), objWarn.getErrorMessage() }));
                }
                serviceLogger.logInfo("");
            }

            // Errors for this object
            if (!objErrs.isEmpty()) {
                serviceLogger.logError(Messages.bind(Messages.msg_validate_local_error_for_file, new String[] { key.getAbsolutePath() }));
                for (BaseSdfObjectError objErr : objErrs) {
                    serviceLogger.logError(Messages.bind(Messages.msg_validate_local_error_line,
                            new String[] { Integer.toString(objErr.getLineNo()), objErr.getErrorMessage() }));
                }
                serviceLogger.logInfo("");
            }
        }

        return hasErrs;
    }

    /**
     * The key of an account's token in the token cache: url, account, email and role joined by
     * "-".
     */
    public static String getTokenId(Account account) {
        return String.format(TOKEN_ID_TEMPLATE, account.getUrl(), account.getAccountId(), account.getEmail(), account.getRoleId());
    }

    /**
     * The cached form of a token: its id and secret joined by "&".
     */
    public static String getTokenValue(Token token) {
        return token.getTokenId() + TOKEN_VALUE_SEPARATOR + token.getTokenSecret();
    }

    /**
     * The token cached for the account.
     *
     * @throws Exception when none is cached; a DecoderException when the cache can't be decrypted
     */
    public static Token getToken(Account account) throws Exception {
        String value = loadCliCache().getProperty(getTokenId(account));
        if (value == null || !value.contains(TOKEN_VALUE_SEPARATOR)) {
            throw new Exception(Messages.bind(Messages.msg_credentials_error_account_not_found, account.getAccountId()));
        }
        String[] values = value.split(TOKEN_VALUE_SEPARATOR, 2);
        return new Token(values[0], values[1]);
    }

    /**
     * Stores the token value under its key in the encrypted token cache.
     */
    public static void updateCliCache(String tokenId, String tokenValue) throws Exception {
        Properties cache = loadCliCache();
        cache.setProperty(tokenId, tokenValue);
        StringWriter writer = new StringWriter();
        cache.store(writer, null);
        FileUtils.writeStringToFile(getCliCacheFile(), PasswordSecurity.encrypt(Messages.lbl_btn_get_file_list, writer.toString()),
                StandardCharsets.UTF_8.name());
    }

    private static Properties loadCliCache() throws Exception {
        Properties cache = new Properties();
        File file = getCliCacheFile();
        if (file.isFile() && file.length() > 0) {
            String content = PasswordSecurity.decrypt(Messages.lbl_btn_get_file_list,
                    FileUtils.readFileToString(file, StandardCharsets.UTF_8.name()));
            cache.load(new StringReader(content));
        }
        return cache;
    }

    /**
     * The token cache sits beside the code of the command line.
     */
    private static File getCliCacheFile() throws Exception {
        File codeLocation = new File(CommandLineUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return new File(codeLocation.getParentFile(), CLI_CACHE_FILE);
    }
}
