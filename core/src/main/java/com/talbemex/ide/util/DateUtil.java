package com.talbemex.ide.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private DateUtil() {
	}

	/**
	 * Today's date in the given SimpleDateFormat pattern.
	 */
	public static String today(String format) {
		// Built per call because SimpleDateFormat is not thread-safe. Default time zone and locale
		// apply.
		return new SimpleDateFormat(format).format(new Date());
	}
}
