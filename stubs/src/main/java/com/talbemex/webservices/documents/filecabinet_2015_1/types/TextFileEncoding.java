// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.documents.filecabinet_2015_1.types;

import java.util.HashMap;
import java.util.Map;

public class TextFileEncoding implements java.io.Serializable {
	private static final Map<String, TextFileEncoding> table = new HashMap<String, TextFileEncoding>();

	private final String _value_;

	public static final TextFileEncoding _big5 = new TextFileEncoding("_big5");
	public static final TextFileEncoding _gb2312 = new TextFileEncoding("_gb2312");
	public static final TextFileEncoding _gb18030 = new TextFileEncoding("_gb18030");
	public static final TextFileEncoding _iso88591 = new TextFileEncoding("_iso88591");
	public static final TextFileEncoding _macRoman = new TextFileEncoding("_macRoman");
	public static final TextFileEncoding _shiftJis = new TextFileEncoding("_shiftJis");
	public static final TextFileEncoding _utf8 = new TextFileEncoding("_utf8");
	public static final TextFileEncoding _windows1252 = new TextFileEncoding("_windows1252");

	protected TextFileEncoding(String value) {
		_value_ = value;
		table.put(value, this);
	}

	public String getValue() {
		return _value_;
	}

	public static TextFileEncoding fromValue(String value) {
		TextFileEncoding known = table.get(value);
		if (known == null) {
			throw new IllegalArgumentException(value);
		}
		return known;
	}

	public static TextFileEncoding fromString(String value) {
		return fromValue(value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TextFileEncoding && _value_.equals(((TextFileEncoding) obj)._value_);
	}

	@Override
	public int hashCode() {
		return _value_.hashCode();
	}

	@Override
	public String toString() {
		return _value_;
	}
}
