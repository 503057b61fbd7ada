package com.talbemex.ide.core.suiteapp.delegate;

/**
 * Result of a service operation: a type, a key and an optional message.
 */
public class Result {

	/**
	 * A result constructed without a type leaves type null, so callers must not assume SUCCESS or
	 * ERROR.
	 */
	public enum Type {
		SUCCESS, ERROR
	};

	private Type type;

	private String key;

	private String message;

	public Result() {
	}

	public Result(String key) {
		this.key = key;
	}

	public Result(String key, Type type) {
		this(key, type, null);
	}
	
	public Result(String key, Type type, String message) {
		this.key = key;
		this.type = type;
		this.message = message;
	}

	/**
	 * @return the result type
	 */
	public Type getType() {
		return type;
	}

	/**
	 * @return the unique identifier of this result
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * @return the message of this result
	 */
	public String getMessage() {
		return message;
	}
}
