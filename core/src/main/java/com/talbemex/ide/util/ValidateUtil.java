/*
 * Tells whether a string, trimmed of surrounding whitespace, looks like an e-mail address; null
 * gives false.
 */
package com.talbemex.ide.util;

import java.util.regex.Pattern;

public class ValidateUtil {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	private ValidateUtil() {
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
