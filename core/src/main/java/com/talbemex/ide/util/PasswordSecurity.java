package com.talbemex.ide.util;

import com.talbemex.ide.core.Messages;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class PasswordSecurity {

    public static final int PASSWORD_MIN_LEN = 7;
    public static final int PASSWORD_MAX_LEN = 16;
    public static final String PASSWORD_ENCRYPTION_TYPE_AES = "AES";
    public static final String SPECIAL_CHAR = "`~!@#$%^&*);'[]\"{}";

    /**
     * Allows 7 to 16 chars inclusive. A null password throws here.
     */
    public static boolean isValidPasswordLength(String password) {
        int len = password.length();
        if (len < PASSWORD_MIN_LEN || len > PASSWORD_MAX_LEN) {
            return false;
        }

        return true;
    }

    /**
     * Rejects null separately so the length check never sees it.
     */
    private static void validatePassword(String password) throws Exception {
        if (password == null) {
            throw new Exception(Messages.bind(Messages.msg_generic_invalid, Messages.lbl_password));
        }

        if (!isValidPasswordLength(password)) {
            throw new Exception(Messages.msg_password_invalid_length);
        }
    }

    /**
     * Repeats the password until it reaches 16 chars, then cuts it to 16. For example, 7 chars
     * doubles to 14, then to 28, and the first 16 are kept. An empty string would loop forever, so
     * validatePassword must run first.
     */
    private static byte[] padPassword(String password) {
        // convert password to 16-byte length
        String key = password;
        while (key.length() < 16) {
            key += key;
        }
        return key.substring(0, 16).getBytes();
    }

    /**
     * Returns the encrypted value of the message given password that was used for AES.
     * 
     * @param password
     *            String
     * @param message
     *            String
     * @return String
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws Exception
     */
    public static String encrypt(String password, String message) throws Exception {
        // Checked before the key is built, since padPassword needs a non-empty password.
        validatePassword(password);

        SecretKeySpec skeySpec = new SecretKeySpec(padPassword(password), PASSWORD_ENCRYPTION_TYPE_AES);
        Cipher cipher = Cipher.getInstance(PASSWORD_ENCRYPTION_TYPE_AES);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        byte[] encrypted = cipher.doFinal(message.getBytes());
        // The result is a hex string, twice the length of the cipher bytes.
        return Hex.encodeHexString(encrypted);
    }

    /**
     * Returns the decrypted value of the message given passwprd that was used for AES.
     * 
     * @param password
     *            String
     * @param message
     *            String
     * @return String
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws Exception
     */
    public static String decrypt(String password, String message) throws Exception {
        validatePassword(password);

        SecretKeySpec skeySpec = new SecretKeySpec(padPassword(password), PASSWORD_ENCRYPTION_TYPE_AES);
        Cipher cipher = Cipher.getInstance(PASSWORD_ENCRYPTION_TYPE_AES);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // The message is expected to be hex text, as produced by encrypt.
        byte[] original = cipher.doFinal(Hex.decodeHex(message.toCharArray()));

        return new String(original);
    }

    /**
     * Needs at least one letter plus at least one digit or SPECIAL_CHAR char. Other chars are
     * ignored.
     */
    public static boolean isStrongPassword(String text) {
        boolean hasSpecial = false;
        boolean hasAlpha = false;
        boolean hasNumeric = false;

        for (int i = 0, len = text.length(); i < len; i++) {
            char ch = text.charAt(i);
            // A char found in SPECIAL_CHAR counts only as special, never also as a letter or
            // digit.
            if (SPECIAL_CHAR.indexOf(ch) > -1) {
                hasSpecial = true;
                continue;
            }
            if (Character.isDigit(ch)) {
                hasNumeric = true;
                continue;
            }
            if (Character.isLetter(ch)) {
                hasAlpha = true;
                continue;
            }
        }

        if (!hasAlpha) {
            return false;
        } else if (!hasNumeric && !hasSpecial) {
            return false;
        }

        return true;
    }
}
