package com.talbemex.ide.core.context.data;

import java.util.Objects;

/**
 * A possible value of a function argument: a string literal (name only), or a variable given by
 * its name, its binding key and its position in the source (start and length), whose values are
 * resolved later.
 */
public class ArgumentData {

	private final String name;

	private final String key;

	private final Integer start;

	private final Integer length;

	/**
	 * Leaves start and length null; this is the form used for string literals.
	 */
	public ArgumentData(String name, String key) {
		this(name, key, null, null);
	}

	public ArgumentData(String name, String key, Integer start, Integer length) {
		this.name = name;
		this.key = key;
		this.start = start;
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public Integer getStart() {
		return start;
	}

	public Integer getLength() {
		return length;
	}

	/**
	 * Equality covers all four fields. The same variable at two positions therefore gives two
	 * entries in a Set, and a literal never equals a positioned variable with the same name and
	 * key.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ArgumentData)) {
			return false;
		}
		ArgumentData other = (ArgumentData) obj;
		return Objects.equals(name, other.name) && Objects.equals(key, other.key)
				&& Objects.equals(start, other.start) && Objects.equals(length, other.length);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, key, start, length);
	}
}
