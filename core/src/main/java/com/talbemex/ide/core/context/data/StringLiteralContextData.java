package com.talbemex.ide.core.context.data;

/**
 * A string literal of the source to validate: its text (id), where it starts and how long it is,
 * and the context data resolved for the place it appears in.
 */
public class StringLiteralContextData {

	private String id;

	/**
	 * Plain ints, so unlike ArgumentData a literal here always has a position.
	 */
	private int start;

	private int length;

	/**
	 * Fixed at construction, while the text and position can still be changed through the setters.
	 */
	private final ContextData contextData;

	public StringLiteralContextData(String id, int start, int length, ContextData contextData) {
		this.id = id;
		this.start = start;
		this.length = length;
		this.contextData = contextData;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public ContextData getContextData() {
		return contextData;
	}
}
