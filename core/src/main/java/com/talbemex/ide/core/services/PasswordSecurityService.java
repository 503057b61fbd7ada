/*
 * Encrypts and decrypts strings with AES-GCM under a key taken directly from a password's bytes,
 * and can still read values written in an older hex-encoded AES format. encrypt emits unpadded
 * Base64 of a fresh 12-byte IV followed by ciphertext and tag, and decrypt splits that same layout
 * back apart. padPassword builds the 16-byte key used by the older format.
 */
package com.talbemex.ide.core.services;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

public class PasswordSecurityService {

	public static final String OLD_ENCRYPTION_ALGO = "AES";

	private static final int PASSWORD_MAX_LEN = 16;

	private static final String ENCRYPTION_ALGO = "AES/GCM/NoPadding";

	/**
	 * decrypt reads the IV by position, so changing this length makes every value already written
	 * unreadable.
	 */
	private static final int INITIALIZATION_VECTOR_LENGTH_BYTES = 12;
	private static final int TAG_LENGTH_BIT = 128;

	public String encrypt(String password, String message) throws Exception {
		Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGO);
		SecretKey secretKey = getSecretKeyFromPassword(password);
		// A new random IV per call means the same message encrypts to different text each time;
		// GCM requires that an IV is never reused with one key.
		byte[] initializationVector = getInitializationVector();
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(TAG_LENGTH_BIT, initializationVector));
		byte[] encryptedMessage = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));

		// Layout is IV then ciphertext with the 16-byte tag appended by doFinal; a 2-byte message
		// gives 12 + 2 + 16 = 30 bytes, or 40 Base64 characters.
		byte[] encryptedMessageWithInitializationVector = ByteBuffer.allocate(initializationVector.length + encryptedMessage.length).put(initializationVector).put(encryptedMessage).array();
		return Base64.getEncoder().withoutPadding().encodeToString(encryptedMessageWithInitializationVector);
	}

	/**
	 * Decrypts a hex-encoded message that was encrypted with the previous algorithm.
	 */
	@Deprecated
	public String decryptOld(String password, String message) throws Exception {
		Cipher cipher = Cipher.getInstance(OLD_ENCRYPTION_ALGO);
		SecretKeySpec secretKeySpec = new SecretKeySpec(padPassword(password), OLD_ENCRYPTION_ALGO);
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
		byte[] decryptedMessage = cipher.doFinal(Hex.decodeHex(message.toCharArray()));
		return new String(decryptedMessage);
	}

	public String decrypt(String password, String message) throws Exception {
		// Null or empty input returns an empty string before the password is ever used.
		if (StringUtils.isEmpty(message)) {
			return "";
		}

		Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGO);

		// The Java Base64 decoder accepts the unpadded form that encrypt writes.
		byte[] decodedMessage = Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8));
		ByteBuffer bb = ByteBuffer.wrap(decodedMessage);
		byte[] initializationVector = new byte[INITIALIZATION_VECTOR_LENGTH_BYTES];
		bb.get(initializationVector);
		byte[] encryptedMessage = new byte[bb.remaining()];
		bb.get(encryptedMessage);

		SecretKey secretKey = getSecretKeyFromPassword(password);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(TAG_LENGTH_BIT, initializationVector));
		// doFinal checks the tag, so a wrong password or altered text throws instead of returning
		// garbage.
		byte[] descryptedMessage = cipher.doFinal(encryptedMessage);
		return new String(descryptedMessage, StandardCharsets.UTF_8);
	}

	private byte[] getInitializationVector() {
		byte[] initializationVector = new byte[INITIALIZATION_VECTOR_LENGTH_BYTES];
		new SecureRandom().nextBytes(initializationVector);
		return initializationVector;
	}

	private SecretKey getSecretKeyFromPassword(String password) {
		// The password's bytes are the key itself, so AES accepts it only when they number 16, 24
		// or 32.
		return new SecretKeySpec(password.getBytes(), OLD_ENCRYPTION_ALGO);
	}

	public static byte[] padPassword(String password) {
		StringBuilder sbKey = new StringBuilder(password);
		// Doubles the whole buffer each pass and then cuts to 16 characters: "abc" grows to 6, 12
		// and 24 characters and yields "abcabcabcabcabca"; longer passwords are simply truncated.
		while (sbKey.length() < PASSWORD_MAX_LEN) {
			sbKey.append(sbKey);
		}

		return sbKey.substring(0, PASSWORD_MAX_LEN).getBytes();
	}
}
