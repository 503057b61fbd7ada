package com.talbemex.ide.util;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class StringUtil {

	/**
	 * Delimiters are added only once the builder is non-empty, so items that print as empty text
	 * at the start get no delimiter before them.
	 */
	public static <X> String join(Collection<X> set, String delimiter) {
		StringBuilder sb = new StringBuilder(100);
		for (X item : set) {
			if (sb.length() > 0) {
				sb.append(delimiter);
			}
			sb.append(item);
		}
		return sb.toString();
	}

	/**
	 * Generates a random string of the given length from lowercase and uppercase letters and digits
	 * @param stringLength length of the generated string
	 *
	 * @return the generated string
	 */
	public static String generateSecureRandomAlphanumericString(int stringLength) {
		return generateSecureRandomAlphanumericString("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", stringLength);
	}

	/**
	 * Generates a random string of the given length from the specified character set
	 * @param possibleChars characters to pick from
	 * @param stringLength length of the generated string
	 *
	 * @return the generated string
	 */
	protected static String generateSecureRandomAlphanumericString(String possibleChars, int stringLength) {

		//create the Random Number Generator;
		SecureRandom secureRandom = new SecureRandom();
		StringBuilder string = new StringBuilder();

		for (int i = 0; i < stringLength; i++) {
			// nextDouble is below 1.0, so the index stays within 0..length-1; e.g. 0.999 times 62
			// gives 61.
			int randomChar = (int) (secureRandom.nextDouble() * possibleChars.length());
			string.append(possibleChars.charAt(randomChar));
		}

		return string.toString();
	}

	public static boolean stringExceedMaxLength(String string, int maxLength) {
		if (string == null) { return false; }
		return string.length() > maxLength;
	}

	protected static String encode(String str, String key) {
		// getBytes uses the platform charset, so encode and decode must run under the same default
		// charset to round-trip.
		return Base64.encodeBase64String(xorWithKey(str.getBytes(), key.getBytes()));
	}

	public static String decode(String str, String key) {
		return new String(xorWithKey(Base64.decodeBase64(str), key.getBytes()));
	}

	private static byte[] xorWithKey(byte[] stringBytes, byte[] key) {
		byte[] out = new byte[stringBytes.length];
		for (int i = 0; i < stringBytes.length; i++) {
			// The key repeats cyclically over the input; an empty key makes the modulo throw
			// ArithmeticException.
			out[i] = (byte) (stringBytes[i] ^ key[i % key.length]);
		}
		return out;
	}

	public static int getNumberOfMatches(String text, String patternString) {

		Pattern pattern = Pattern.compile(patternString);
		int matches = 0;
		Matcher matcher = pattern.matcher(text);
		// Matches are counted without overlap, since find resumes after the previous match.
		while (matcher.find()) {
			matches++;
		}
		return matches;
	}
}
